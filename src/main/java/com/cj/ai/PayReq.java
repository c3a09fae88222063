/*
 * Bean of five string fields that fastjson fills through the setters when ServiceLoader binds the
 * Flutter argument map with toJavaObject. Map keys matching a property, for example prepayid, go
 * to that field, and other keys are ignored.
 */
package com.cj.ai;

/** 微信支付参数，由flutter传来的map生成 */
public class PayReq {
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public void setPartnerid(String partnerid){this.partnerid = partnerid;}
    public String getPartnerid(){return this.partnerid;}
    public void setPrepayid(String prepayid){this.prepayid = prepayid;}
    public String getPrepayid(){return this.prepayid;}
    public void setNoncestr(String noncestr){this.noncestr = noncestr;}
    public String getNoncestr(){return this.noncestr;}
    public void setTimestamp(String timestamp){this.timestamp = timestamp;}
    public String getTimestamp(){return this.timestamp;}
    public void setSign(String sign){this.sign = sign;}
    public String getSign(){return this.sign;}
}
