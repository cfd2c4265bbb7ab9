/*
 * Store server stand-in: the accounts (/mpgaaa/*), a sign-in service that answers plainly from the
 * user table (StoreData.users: the stored accounts plus those registered while it runs) and from
 * the auth codes it hands out per (mobile, type). No SMS is sent: each code is printed to
 * System.out for the tester and read by tests through StoreServer.authCode. The refusal codes are
 * the plug-in's own (AccountUtil.printErrorLog).
 */
package standin.server;

import com.mellario.appstore.net.loader.req.bean.BindMobileRequestItemBean;
import com.mellario.appstore.net.loader.req.bean.FindPasswordRequestItemBean;
import com.mellario.appstore.net.loader.req.bean.GetauthcodeRequestItemBean;
import com.mellario.appstore.net.loader.req.bean.LoginAutoRequestItemBean;
import com.mellario.appstore.net.loader.req.bean.LoginRequestItemBean;
import com.mellario.appstore.net.loader.req.bean.ModifyPasswordRequestItemBean;
import com.mellario.appstore.net.loader.req.bean.RegisterAccountRequestItemBean;
import com.mellario.appstore.net.loader.req.bean.UnbindAccountRequestItemBean;
import com.mellario.appstore.net.loader.req.bean.UserinfoBean;
import com.mellario.appstore.net.loader.resp.BindMobileResponseItemBean;
import com.mellario.appstore.net.loader.resp.FindPasswordResponseItemBean;
import com.mellario.appstore.net.loader.resp.GetauthcodeResponseItemBean;
import com.mellario.appstore.net.loader.resp.LoginAutoResponseItemBean;
import com.mellario.appstore.net.loader.resp.LoginResponseItemBean;
import com.mellario.appstore.net.loader.resp.ModifyPasswordResponseItemBean;
import com.mellario.appstore.net.loader.resp.RegisterAccountResponseItemBean;
import com.mellario.appstore.net.loader.resp.unbindAccountResponseItemBean;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class Accounts {

    /** Auth code types of /mpgaaa/getauthcode (AccountUtil.AUTH, REGISTER, RESET_PASSWORD). */
    private static final int BIND = 1, REGISTER = 2, RESET = 3;

    private final StoreData data;
    private final Random random = new SecureRandom();

    /** The last code handed out per "mobile/type"; a code is used up when it is accepted. */
    private final Map<String, String> codes = new HashMap<String, String>();

    /** The mobile of each user's last bind code: /mpgaaa/bindmobile sends the code alone. */
    private final Map<String, String> bindingMobile = new HashMap<String, String>();

    private Accounts(StoreData data) {
        this.data = data;
    }

    static Accounts register(StoreData data, StoreServer server, Map<String, StoreServer.Endpoint> routes) {
        Accounts a = new Accounts(data);
        routes.put("/mpgaaa/userauth", a::userAuth);
        routes.put("/mpgaaa/login", a::login);
        routes.put("/mpgaaa/getauthcode", a::authCode);
        routes.put("/mpgaaa/register", a::register);
        routes.put("/mpgaaa/resetpasswd", a::resetPassword);
        routes.put("/mpgaaa/modifypasswd", a::modifyPassword);
        routes.put("/mpgaaa/bindmobile", a::bindMobile);
        routes.put("/mpgaaa/unbindmobile", a::unbindMobile);
        return a;
    }

    /** The code last handed out for (mobile, type) and not yet used, or null. */
    synchronized String code(String mobile, int type) {
        return codes.get(mobile + "/" + type);
    }

    /**
     * /mpgaaa/userauth: 2000 with the account (and its user info when 5090015 is 1) when uid and
     * token match a stored user; 4002 when there is no such account (no uid sent, or an unknown
     * one), 4006 for a wrong token, 4003 for a frozen account.
     */
    private byte[] userAuth(byte[] body) throws Exception {
        LoginAutoRequestItemBean req = StoreServer.decode(body, LoginAutoRequestItemBean.class);
        Tlv raw = new Tlv(body);
        JSONObject user = caller(raw);
        LoginAutoResponseItemBean r = new LoginAutoResponseItemBean();
        if (user == null) {
            return StoreServer.encode(r, 4002);
        }
        if (!user.getString("token").equals(raw.str(50610003))) {
            return StoreServer.encode(r, 4006);
        }
        if (user.optBoolean("frozen")) {
            return StoreServer.encode(r, 4003);
        }
        return signedIn(r, user, req.getIsReturnUserInfo() == 1);
    }

    /**
     * /mpgaaa/login: the account is a game account or a bound mobile; 4002 when no user has it,
     * 4003 for a frozen account, 4005 for a wrong password, else 2000 with uid, token and user info.
     */
    private synchronized byte[] login(byte[] body) throws Exception {
        LoginRequestItemBean req = StoreServer.decode(body, LoginRequestItemBean.class);
        JSONObject user = byAccount(req.getAccount());
        LoginResponseItemBean r = new LoginResponseItemBean();
        if (user == null) {
            return StoreServer.encode(r, 4002);
        }
        if (user.optBoolean("frozen")) {
            return StoreServer.encode(r, 4003);
        }
        if (!user.getString("password").equals(req.getPassWord())) {
            return StoreServer.encode(r, 4005);
        }
        return signedIn(r, user, true);
    }

    private static byte[] signedIn(LoginAutoResponseItemBean r, JSONObject user, boolean withInfo)
            throws Exception {
        r.setUid(user.getString("uid"));
        r.setToken(user.getString("token"));
        r.setBeanValue(user.getInt("beans"));
        r.setBill(user.getInt("bill"));
        if (withInfo) {
            r.setUserInfo(userInfo(user));
        }
        return StoreServer.encode(r, 2000);
    }

    /**
     * /mpgaaa/getauthcode: hands out a new code for (mobile, type) unless the type forbids it:
     * binding (1) needs a signed-in caller (4002, 4006) without a mobile (4009) and a mobile no
     * other user has (4010); registering (2) a mobile no user has (4012); resetting (3) a mobile
     * some user has (4001).
     */
    private synchronized byte[] authCode(byte[] body) throws Exception {
        GetauthcodeRequestItemBean req = StoreServer.decode(body, GetauthcodeRequestItemBean.class);
        String mobile = req.getMobile();
        int type = req.getAuthType();
        JSONObject owner = byMobile(mobile);
        GetauthcodeResponseItemBean r = new GetauthcodeResponseItemBean();
        if (type == BIND) {
            Tlv raw = new Tlv(body);
            JSONObject caller = caller(raw);
            if (caller == null) {
                return StoreServer.encode(r, 4002);
            }
            if (!caller.getString("token").equals(raw.str(50610003))) {
                return StoreServer.encode(r, 4006);
            }
            if (caller.has("mobile")) {
                return StoreServer.encode(r, 4009);
            }
            if (owner != null) {
                return StoreServer.encode(r, 4010);
            }
            bindingMobile.put(caller.getString("uid"), mobile);
        } else if (type == REGISTER && owner != null) {
            return StoreServer.encode(r, 4012);
        } else if (type == RESET && owner == null) {
            return StoreServer.encode(r, 4001);
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(mobile + "/" + type, code);
        System.out.println("store server stand-in: auth code " + code + " for " + mobile + " (type " + type + ")");
        return StoreServer.encode(r, 2000);
    }

    /** True, and the code used up, when it is the one handed out for (mobile, type). */
    private boolean useCode(String mobile, int type, String code) {
        String key = mobile + "/" + type;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    /**
     * /mpgaaa/register: a new account with the next uid and game account, a new token and
     * password. With a mobile (registration by phone) the register code of that mobile must be
     * sent (4013); without one it is an automatic registration. A missing nickname becomes
     * "玩家" and the game account.
     */
    private synchronized byte[] register(byte[] body) throws Exception {
        RegisterAccountRequestItemBean req = StoreServer.decode(body, RegisterAccountRequestItemBean.class);
        RegisterAccountResponseItemBean r = new RegisterAccountResponseItemBean();
        String mobile = req.getMobile();
        if (mobile != null && !useCode(mobile, REGISTER, req.getAuthCode())) {
            return StoreServer.encode(r, 4013);
        }
        long uid = 0;
        long account = 0;
        for (JSONObject u : data.users.values()) {
            uid = Math.max(uid, Long.parseLong(u.getString("uid")));
            account = Math.max(account, Long.parseLong(u.getString("gameaccount")));
        }
        JSONObject user = new JSONObject();
        user.put("uid", String.valueOf(uid + 1));
        user.put("gameaccount", String.valueOf(account + 1));
        user.put("token", data.newId("tok-" + (uid + 1) + "-"));
        user.put("password", String.format(Locale.US, "%08d", random.nextInt(100000000)));
        String nick = req.getNickName();
        user.put("nickname", nick == null || nick.isEmpty() ? "玩家" + (account + 1) : nick);
        user.put("portraitid", req.getHeaderId());
        user.put("sex", req.getSex());
        if (mobile != null) {
            user.put("mobile", mobile);
        }
        user.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        user.put("beans", 0);
        user.put("bill", 0);
        data.users.put(user.getString("uid"), user);
        r.setUid(user.getString("uid"));
        r.setToken(user.getString("token"));
        r.setPassWord(user.getString("password"));
        r.setUserInfo(userInfo(user));
        return StoreServer.encode(r, 2000);
    }

    /** /mpgaaa/resetpasswd: the reset code of the mobile (4013) sets its user's new password. */
    private synchronized byte[] resetPassword(byte[] body) throws Exception {
        FindPasswordRequestItemBean req = StoreServer.decode(body, FindPasswordRequestItemBean.class);
        FindPasswordResponseItemBean r = new FindPasswordResponseItemBean();
        JSONObject user = byMobile(req.getMobile());
        if (user == null || !useCode(req.getMobile(), RESET, req.getAuthcode())) {
            return StoreServer.encode(r, 4013);
        }
        user.put("password", req.getPasswd());
        return StoreServer.encode(r, 2000);
    }

    /** /mpgaaa/modifypasswd: the caller (4002, 4006) with the right old password (4005). */
    private synchronized byte[] modifyPassword(byte[] body) throws Exception {
        ModifyPasswordRequestItemBean req = StoreServer.decode(body, ModifyPasswordRequestItemBean.class);
        ModifyPasswordResponseItemBean r = new ModifyPasswordResponseItemBean();
        Tlv raw = new Tlv(body);
        JSONObject user = caller(raw);
        if (user == null) {
            return StoreServer.encode(r, 4002);
        }
        if (!user.getString("token").equals(raw.str(50610003))) {
            return StoreServer.encode(r, 4006);
        }
        if (!user.getString("password").equals(req.getOldpasswd())) {
            return StoreServer.encode(r, 4005);
        }
        user.put("password", req.getPasswd());
        return StoreServer.encode(r, 2000);
    }

    /**
     * /mpgaaa/bindmobile: the code alone; it must be the bind code of the mobile the caller last
     * asked one for (4013), which then becomes the caller's mobile.
     */
    private synchronized byte[] bindMobile(byte[] body) throws Exception {
        BindMobileRequestItemBean req = StoreServer.decode(body, BindMobileRequestItemBean.class);
        BindMobileResponseItemBean r = new BindMobileResponseItemBean();
        String uid = new Tlv(body).str(50610002);
        String mobile = uid == null ? null : bindingMobile.get(uid);
        if (mobile == null || !useCode(mobile, BIND, req.getAuthCode())) {
            return StoreServer.encode(r, 4013);
        }
        bindingMobile.remove(uid);
        data.users.get(uid).put("mobile", mobile);
        return StoreServer.encode(r, 2000);
    }

    /**
     * /mpgaaa/unbindmobile: the game account (4002) with its password (4005) and its bound mobile
     * (4008) loses the mobile, so that another one can be bound.
     */
    private synchronized byte[] unbindMobile(byte[] body) throws Exception {
        UnbindAccountRequestItemBean req = StoreServer.decode(body, UnbindAccountRequestItemBean.class);
        unbindAccountResponseItemBean r = new unbindAccountResponseItemBean();
        JSONObject user = byAccount(req.getGameAccount());
        if (user == null) {
            return StoreServer.encode(r, 4002);
        }
        if (!user.getString("password").equals(req.getPassWord())) {
            return StoreServer.encode(r, 4005);
        }
        if (!user.optString("mobile").equals(req.getMobile())) {
            return StoreServer.encode(r, 4008);
        }
        user.remove("mobile");
        return StoreServer.encode(r, 2000);
    }

    /**
     * The user the request's uid names, or null. Read from the bytes: BaseRequest's constructor
     * fills uid and token from PhoneInfo, which in this JVM is the client's, so a decoded bean
     * cannot tell an absent uid.
     */
    private JSONObject caller(Tlv raw) {
        String uid = raw.str(50610002);
        return uid == null ? null : data.users.get(uid);
    }

    private JSONObject byMobile(String mobile) {
        for (JSONObject u : data.users.values()) {
            if (mobile != null && mobile.equals(u.optString("mobile", null))) {
                return u;
            }
        }
        return null;
    }

    /** The user with this game account or bound mobile. */
    private JSONObject byAccount(String account) {
        for (JSONObject u : data.users.values()) {
            if (u.optString("gameaccount").equals(account)) {
                return u;
            }
        }
        return byMobile(account);
    }

    static UserinfoBean userInfo(JSONObject u) throws Exception {
        UserinfoBean b = new UserinfoBean();
        b.setUid(u.getString("uid"));
        b.setGameaccount(u.getString("gameaccount"));
        b.setNickname(u.getString("nickname"));
        b.setPortraitid(u.getInt("portraitid"));
        b.setSex((byte) u.getInt("sex"));
        b.setMobile(u.optString("mobile", null));
        b.setSignature(u.optString("signature", null));
        b.setHobby(u.optString("hobby", null));
        b.setBirthday(u.optString("birthday", null));
        b.setProvince(u.optString("province", null));
        b.setCity(u.optString("city", null));
        b.setCreatetime(u.optString("createtime", null));
        return b;
    }
}
