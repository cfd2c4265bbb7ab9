/*
 * Adds to the request base the class that a reply is decoded into.
 */
package com.mellario.appstore.net.loader.req;

import com.mellario.appstore.net.IServerInterface;

public abstract class AbsReqData extends AbsBaseData implements IServerInterface {

    public abstract Class<?> getResponseClazz();

}
