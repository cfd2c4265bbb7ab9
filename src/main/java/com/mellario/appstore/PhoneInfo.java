/*
 * Process-wide holder of device, network and user session values, kept in static fields with
 * static getters and setters and a text dump. Nothing here fills the fields: other code sets them,
 * and readers such as RegisterDialogFirst read them directly. A value therefore reads as null, 0
 * or the zero char until something assigns it. The private constructor leaves the statics as the
 * only way in. Not every field has accessors: uid, token, userInfo, authedLuckyUser and passWord
 * are read and written only as fields.
 */
package com.mellario.appstore;

import com.mellario.appstore.data.entity.UserInfo;

/**
 * 让用户感觉到通过用户信息接口获取
 *          包括用户id等
 * */
public final class PhoneInfo {

    private PhoneInfo(){};

    // 用于获取登录用uid
    public static String uid;

    public static String token;

    /**
     * An int kept apart from the char netType; each has its own getter and setter.
     */
    public static int netType2;

    public static UserInfo userInfo;

    /**
     * Starts at 22 and has a getter but no setter, so other code can change it only by assigning
     * the field.
     */
    public static int client_type = 22;

    /**
     * Read by RegisterDialogFirst.gotoSecondDialog: when true, the second registration dialog is
     * skipped and the auto-register screen opens directly.
     */
    public static boolean authedLuckyUser = false;

    public static String brand;//品牌

    /**
     * Held as a char, like lac, so only unsigned 16-bit values from 0 to 65535 fit; wider numbers
     * must be narrowed by a cast before they can be stored.
     */
    public static char cell_id;

    /**
     * Held as a byte, so only values from -128 to 127 fit.
     */
    public static byte density;

    // 高
    public static int height;

    public static String imei;

    public static String imsi;

    public static char lac;

    public static String model;

    public static String mcc;

    public static String mnc;

    /**
     * Its setter stores whatever char it is given, with no range check.
     */
    public static char businessType;

    public static String passWord;

    // 进入应用获取的id
    public static String entryId;

    /**
     * Printed by println under the label "skymobib storeId".
     */
    public static int storeId;

    public static String phoneId;

    public static int ramSize;

    public static int romSize;

    public static int sdk_version_code;

    // 宽
    public static int width;

    // 网络接入的方式
    public static char netType;

    public static String mac;

    public static String getBrand() {
        return brand;
    }

    public static void setBrand(String brand) {
        PhoneInfo.brand = brand;
    }

    public static char getCell_id() {
        return cell_id;
    }

    public static void setCell_id(char cellId) {
        cell_id = cellId;
    }

    public static byte getDensity() {
        return density;
    }

    public static void setDensity(byte density) {
        PhoneInfo.density = density;
    }

    public static int getHeight() {
        return height;
    }

    public static void setHeight(int height) {
        PhoneInfo.height = height;
    }

    public static String getImei() {
        return imei;
    }

    public static void setImei(String imei) {
        PhoneInfo.imei = imei;
    }

    public static String getImsi() {
        return imsi;
    }

    public static void setImsi(String imsi) {
        PhoneInfo.imsi = imsi;
    }

    public static char getLac() {
        return lac;
    }

    public static void setLac(char lac) {
        PhoneInfo.lac = lac;
    }

    public static String getMnc() {
        return mnc;
    }

    public static void setMnc(String mnc) {
        PhoneInfo.mnc = mnc;
    }

    public static String getMcc() {
        return mcc;
    }

    public static void setMcc(String mcc) {
        PhoneInfo.mcc = mcc;
    }

    public static char getBusinessType() {
        return businessType;
    }

    public static void setBusinessType(char businessType) {
        PhoneInfo.businessType = businessType;
    }

    public static String getModel() {
        return model;
    }

    public static void setModel(String model) {
        PhoneInfo.model = model;
    }

    public static String getPhoneId() {
        return phoneId;
    }

    public static void setPhoneId(String phoneId) {
        PhoneInfo.phoneId = phoneId;
    }

    public static int getRamSize() {
        return ramSize;
    }

    public static void setRamSize(int ramSize) {
        PhoneInfo.ramSize = ramSize;
    }

    public static int getRomSize() {
        return romSize;
    }

    public static void setRomSize(int romSize) {
        PhoneInfo.romSize = romSize;
    }

    public static int getSdk_version_code() {
        return sdk_version_code;
    }

    public static void setSdk_version_code(int sdkVersionCode) {
        sdk_version_code = sdkVersionCode;
    }

    public static int getWidth() {
        return width;
    }

    public static void setWidth(int width) {
        PhoneInfo.width = width;
    }

    public static char getNetType() {
        return netType;
    }

    public static void setNetType(char netType) {
        PhoneInfo.netType = netType;
    }

    public static String getMac() {
        return mac;
    }

    public static void setMac(String mac) {
        PhoneInfo.mac = mac;
    }

    public static int getNetType2() {
        return netType2;
    }

    public static void setNetType2(int netType2) {
        PhoneInfo.netType2 = netType2;
    }

    public static String getEntryId() {
        return entryId;
    }

    public static void setEntryId(String entryId) {
        PhoneInfo.entryId = entryId;
    }

    public static int getStoreId() {
        return storeId;
    }

    public static void setStoreId(int storeId) {
        PhoneInfo.storeId = storeId;
    }

    public static int getClient_type() {
        return client_type;
    }

    /**
     * Prints nothing despite the name: it returns a multi-line string with one name=value per
     * line, for example "brand=null" while brand is unset. Only the device fields plus entryId and
     * storeId appear; uid, token, passWord, mac, the network codes and the session fields are left
     * out.
     */
    public static String println() {
        StringBuffer sb = new StringBuffer("");
        sb.append("brand=").append(brand);
        sb.append("\nmodel=").append(model);
        sb.append("\nphoneId=").append(phoneId);
        sb.append("\ndensity=").append(density);
        sb.append("\nheight=").append(height);
        sb.append("\nwidth=").append(width);
        sb.append("\nimsi=").append(imsi);
        sb.append("\nimei=").append(imei);
        sb.append("\nramSize=").append(ramSize);
        sb.append("\nromSize=").append(romSize);
        sb.append("\nsdkVersionCode=").append(sdk_version_code);
        sb.append("\nskymobia entryId=").append(entryId);
        sb.append("\nskymobib storeId=").append(storeId);
        return sb.toString();
    }

}
