/*
 * Carries the fields of one payment request: account, server, role, product, amount, callback,
 * signing and order data. It implements Parcelable so an instance can be passed between Android
 * components. writeToParcel flattens every field in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Getters and setters cover only part
 * of the fields; the private rest are filled only by the parcel constructor.
 */
package cn.lm.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:支付信息
 */
public class PayInfo implements Parcelable {
  private String uid;
  // 区服相关信息
  private String serverId;
  private String serverName;
  // 角色相关信息
  private String roleId;
  private String roleName;

  // 商品金额
  private int amount;
  // 支付回掉url
  private String callbackURL;
  // toke
  private String clientSecret;

  // 商品单号
  private String order_id;
  private int rate;// 比率
  /**
   * Boxed so it can hold three states (null, true, false); the parcel encodes them in one byte,
   * see writeToParcel.
   */
  private Boolean isOnlyPay;// true 单独充值(sdk 使用)
  private String version;// 游戏接口版本

  public String getOrder_id() {
    return order_id;
  }

  public void setOrder_id(String order_id) {
    this.order_id = order_id;
  }

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getServerId() {
    return serverId;
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }

  public String getRoleId() {
    return roleId;
  }

  public void setRoleId(String roleId) {
    this.roleId = roleId;
  }

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  public int getAmount() {
    return amount;
  }

  public void setAmount(int amount) {
    this.amount = amount;
  }

  public String getServerName() {
    return serverName;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  public String getTimesTamp() {
    return timesTamp;
  }

  public void setTimesTamp(String timesTamp) {
    this.timesTamp = timesTamp;
  }

  public String getCallbackInfo() {
    return callbackInfo;
  }

  public void setCallbackInfo(String callbackInfo) {
    this.callbackInfo = callbackInfo;
  }

  public String getPayUrl() {
    return payUrl;
  }

  public void setPayUrl(String payUrl) {
    this.payUrl = payUrl;
  }

  public String getPayOrderQuery() {
    return payOrderQuery;
  }

  public void setPayOrderQuery(String payOrderQuery) {
    this.payOrderQuery = payOrderQuery;
  }

  private String producId;
  private String payUrl;
  private String payOrderQuery;

  private String producName;// 商品名称

  private int roleLevel;// 角色等级

  private String timesTamp;// 开服时间

  private String sign;// 签名

  private String callbackInfo;// 透传参数

  private String userName = "";

  public PayInfo() {}

  /**
   * Reads values in exactly the order writeToParcel writes them. A Parcel carries no field names,
   * so adding, moving or removing one read without the matching write shifts every later field
   * into the wrong slot.
   */
  protected PayInfo(Parcel in) {
    uid = in.readString();
    serverId = in.readString();
    serverName = in.readString();
    roleId = in.readString();
    roleName = in.readString();
    producId = in.readString();
    payUrl = in.readString();
    payOrderQuery = in.readString();
    producName = in.readString();
    roleLevel = in.readInt();
    timesTamp = in.readString();
    sign = in.readString();
    callbackURL = in.readString();
    callbackInfo = in.readString();
    clientSecret = in.readString();
    amount = in.readInt();
    rate = in.readInt();
    userName = in.readString();
    order_id = in.readString();
    version = in.readString();
    byte tmpIsOnlyPay = in.readByte();
    // Decodes the tri-state byte: 0 gives null, 1 gives true, and any other value, normally 2,
    // gives false.
    isOnlyPay = tmpIsOnlyPay == 0 ? null : tmpIsOnlyPay == 1;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(uid);
    dest.writeString(serverId);
    dest.writeString(serverName);
    dest.writeString(roleId);
    dest.writeString(roleName);
    dest.writeString(producId);
    dest.writeString(payUrl);
    dest.writeString(payOrderQuery);
    dest.writeString(producName);
    dest.writeInt(roleLevel);
    dest.writeString(timesTamp);
    dest.writeString(sign);
    dest.writeString(callbackURL);
    dest.writeString(callbackInfo);
    dest.writeString(clientSecret);
    dest.writeInt(amount);
    dest.writeInt(rate);
    dest.writeString(userName);
    dest.writeString(order_id);
    dest.writeString(version);
    // Writes 0 for null, 1 for true and 2 for false, so a missing flag survives a round trip as
    // null instead of turning into false. For example, isOnlyPay = false writes 2 and reads back
    // as false.
    dest.writeByte((byte) (isOnlyPay == null ? 0 : isOnlyPay ? 1 : 2));
  }

  @Override
  public int describeContents() {
    // Returns 0 because no field is a file descriptor, the only content flag Parcelable defines.
    return 0;
  }

  /**
   * Android finds this public static field named CREATOR by reflection when unparceling a PayInfo;
   * newArray serves typed arrays of PayInfo.
   */
  public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
    @Override
    public PayInfo createFromParcel(Parcel in) {
      return new PayInfo(in);
    }

    @Override
    public PayInfo[] newArray(int size) {
      return new PayInfo[size];
    }
  };
}
