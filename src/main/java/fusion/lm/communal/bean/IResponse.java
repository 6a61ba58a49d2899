/*
 * Fields shared by every fusion server reply bean. code starts at -1, so a reply that omits it
 * keeps -1. toString prints the simple class name followed by GsonUtil.GsonToString(this).
 */
package fusion.lm.communal.bean;

import fusion.lm.communal.utils.various.GsonUtil;

/** 融合服务端应答实体的基类：code、msg 及原始 data */
public class IResponse {
    private int code = -1;
    private String msg;
    private BaseResultInfo.Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BaseResultInfo.Data getData() {
        return data;
    }

    public void setData(BaseResultInfo.Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + GsonUtil.GsonToString(this);
    }
}
