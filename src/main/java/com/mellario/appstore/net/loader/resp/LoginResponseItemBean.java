package com.mellario.appstore.net.loader.resp;

import com.mellario.appstore.net.loader.req.bean.UserinfoBean;

/**
 * Reply to a manual login (/mpgaaa/login). It carries what the auto-login reply carries, under the
 * same tags (uid, token, 5092001 user info, 5080009 beans, 50610006 money); only the getter names
 * used by AccountDataCenter differ.
 */
public class LoginResponseItemBean extends LoginAutoResponseItemBean {

    public UserinfoBean getUserinfo() {
        return getUserInfo();
    }

    public int getBean() {
        return getBeanValue();
    }

    public int getMoney() {
        return getBill();
    }
}
