/*
 * Collects channel, game and device fields into one parameter map, serializes it to JSON, encrypts
 * it with a key derived from a random MD5 string, and posts it as the two fields "p" and "ts".
 * Responses are parsed into BaseResultInfo. When the code equals SUCESS_CODE, the "d" payload is
 * decrypted with a key derived the same way from the returned "ts", then deserialized into the
 * caller's IResponse class, and the server's code and message are copied onto it. getHeadInfo
 * reads shared singletons (FusionCommonSdk context, PolymerParams, PhoneInfo), so these must be
 * set up before any request. Failures are logged and returned as "" or null rather than thrown.
 */
package fusion.lm.communal.urlRequest;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.valtato.monitor.lmsdk.Distribute;

import fusion.lm.communal.bean.BaseResultInfo;
import fusion.lm.communal.bean.IResponse;
import fusion.lm.communal.bean.ServerResult;
import fusion.lm.communal.primary.PolymerParams;
import cn.lm.sdk.util.EmulatorCheck;
import fusion.lm.communal.utils.encode.Encryption;
import fusion.lm.communal.utils.encode.MD5Provider;
import fusion.lm.communal.utils.various.DevicesUtils;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.communal.utils.various.PhoneInfo;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionCommonSdk;

import java.util.HashMap;
import java.util.Map;

public class PolymerApiUtil {

    /**
     * Only responses with this code have their payload decrypted by processResultInfo; any other
     * code leaves the data as received.
     */
    public static final int SUCESS_CODE = 0;

    /**
     * Returns the raw response body with no decryption or parsing; any exception yields "", so
     * callers cannot tell a failure from an empty body.
     */
    public static String postNafDataApi(CommonInterface commonInterface, String url, Map<String, String> params) {

        try {
            Map<String, String> headInfo = getHeadInfo(commonInterface);
            // Caller params are merged after the header fields, so a caller key such as "channel"
            // replaces the header value.
            if (params != null) headInfo.putAll(params);
            return HttpRequest.post(url, encodeNafParams(headInfo));
        } catch (Exception e) {
            LmGameLogger.Ex("lmgame_sdk", e);
        }
        return "";

    }
    /**
     * Delegates to the Class-based overload, stores the outcome in result and returns it; result
     * must be non-null.
     */
    @Deprecated
    public static <T extends IResponse> T postNafApi(String url, Map<String, String> params, ServerResult<T> result) {
        result.setValue(postNafApi(url, params, result.getResponseClassType()));
        return result.getValue();
    }

    /**
     * Returns null when params is empty, classType is null or anything throws; otherwise the
     * result always carries the envelope's code and msg.
     */
    public static <T extends IResponse> T postNafApi(String url, Map<String, String> params, Class<? extends IResponse> classType) {
        T convertT=null;
        try {
            if(params==null||params.isEmpty())
                return null;
            if(classType==null)
                return null;

            BaseResultInfo resultInfo = processResultInfo(HttpRequest.post(url, encodeNafParams(params), BaseResultInfo.class));
            // A null envelope becomes an empty BaseResultInfo, so the caller still gets an
            // instance rather than null.
            if (resultInfo == null)
                resultInfo = new BaseResultInfo();
            LmGameLogger.v("lmgame_sdk", "解密序列化:" + resultInfo);

            // With no payload, for example on a non-success code, reflection builds an empty
            // instance; classType needs an accessible no-arg constructor, or the catch returns
            // null.
            if (resultInfo.getData() == null || resultInfo.getData().getD() == null) {
                convertT = (T)classType.newInstance();
                convertT.setCode(resultInfo.getCode());
                convertT.setMsg(resultInfo.getMsg());
                return convertT;
            }

            // The cast is unchecked because of erasure, so a mismatch between T and classType
            // surfaces as a ClassCastException at the caller's assignment.
            convertT = (T) GsonUtil.GsonToBean(resultInfo.getData().getD().trim(),classType);
            if(convertT==null)
                convertT = (T)classType.newInstance();
            convertT.setCode(resultInfo.getCode());
            convertT.setMsg(resultInfo.getMsg());
            // Attaches the envelope data, whose d field now holds the decrypted plaintext rather
            // than the ciphertext.
            convertT.setData(resultInfo.getData());

        } catch (Exception e) {
            LmGameLogger.Ex("lmgame_sdk", e);
            convertT = null;
        }
        return convertT;
    }

    /**
     * Same merge as postNafDataApi, but the response then goes through decryption and typed
     * parsing in postNafApi.
     */
    public static <T extends IResponse> T postNafCommonApi(CommonInterface commonInterface, String url, Map<String, String> params, Class<? extends IResponse> classType) {
        Map<String, String> headInfo = getHeadInfo(commonInterface);
        if (params != null) headInfo.putAll(params);
        return postNafApi(url, headInfo, classType);
    }
    public static <T extends IResponse> T  postNafCommonApi(String mChannelName,String mChannelVersion, String url, Map<String, String> params, Class<? extends IResponse> classType) {
        Map<String, String> headInfo = getHeadInfo(mChannelName,mChannelVersion);
        if (params != null) headInfo.putAll(params);
        return postNafApi(url, headInfo, classType);
    }

    /**
     * Decrypts the "d" payload of a successful response in place, using its "ts" value.
     */
    private static BaseResultInfo processResultInfo(BaseResultInfo resultInfo) {
        if (resultInfo == null)
            return null;
        if (resultInfo.getCode() != SUCESS_CODE)
            return resultInfo;
        if (resultInfo.getData() == null)
            return resultInfo;

        // Decryption needs both d and ts; if either is empty, d is passed on unchanged.
        if(!(TextUtils.isEmpty(resultInfo.getData().getD()) || TextUtils.isEmpty(resultInfo.getData().getTs()))){
            //解密报文
            String result = decodeResult(resultInfo.getData().getD(), resultInfo.getData().getTs());
            LmGameLogger.i("lmgame_sdk", "解密密文:" + result);
            // 重新赋值
            resultInfo.getData().setD(result);
        }

        return resultInfo;
    }

    /**
     * commonInterface must be non-null; only its channel name and version are used.
     */
    public static Map<String, String> getHeadInfo(CommonInterface commonInterface) {
        return getHeadInfo( commonInterface.getChannelName(), commonInterface.getChannelVersion());
    }
        /**
         * Builds a new map on each call. "channel" and "channel_id" both carry the channel name,
         * and "package_id" and "from_id" both carry the package id.
         */
        public static Map<String, String> getHeadInfo(String mChannelName,String mChannelVersion) {
        Context context = FusionCommonSdk.getInstance().getContext();
        Map<String, String> map = new HashMap<>();
        map.put("channel", mChannelName);
        map.put("channel_id", mChannelName);
        map.put("platform_version", mChannelVersion);
        map.put("game_id", PolymerParams.getInstance().getFusionGameId());
        map.put("game_name", PolymerParams.getInstance().getFusionGameName());
        map.put("package_id", PolymerParams.getInstance().getFusionPackageId());
        map.put("from_id", PolymerParams.getInstance().getFusionPackageId());
        map.put("pf_game_id", PolymerParams.getInstance().getFusionPfGameId());
        map.put("tf_planid", PolymerParams.getInstance().getTf_planId());
        Log.e("tf_planid",PolymerParams.getInstance().getTf_planId());
        String chID = Distribute.getInstance().getTTChannelId();
        // A null channel id becomes "", so the field is always present as a string.
        if (TextUtils.isEmpty(chID)) chID = "";
        map.put("channel_parameters", chID);
        map.put("tf_pfname", PolymerParams.getInstance().getTf_pfname());
        // Fixed protocol version values sent with every request.
        map.put("version", "2.5");
        map.put("version_int", "5");
        map.put("game_version", ManifestUtil.getVersionName(context));
        map.put("imei", PhoneInfo.getInstance(context).getImei());
        map.put("oaid", PhoneInfo.getInstance(context).getOAID());
        map.put("mac", PhoneInfo.getInstance(context).mac);
        map.put("deviceId", PhoneInfo.getInstance(context).deviceInfo);
        map.put("utma", PhoneInfo.getInstance(context).utma);
        map.put("screen", PhoneInfo.getInstance(context).resolution);
        map.put("model", PhoneInfo.model);
        map.put("brand", PhoneInfo.brand);
        map.put("os", "1");
        map.put("os_api", PhoneInfo.getInstance(context).androidLevel + "");
        map.put("os_version", PhoneInfo.getInstance(context).androidVersion);
        map.put("simulator", PhoneInfo.getInstance(context).isEmulator);
        map.put("isroot", PhoneInfo.getInstance(context).isRoot);
        map.put("serial", PhoneInfo.getInstance(context).serial);
        map.put("serial_number", PhoneInfo.getInstance(context).serialNumber);
        map.put("imsi", PhoneInfo.getInstance(context).IMSI);
        map.put("android_id", PhoneInfo.getInstance(context).android_Id);
        map.put("net", PhoneInfo.getInstance(context).getNetWorkType());
        map.put("operators", PhoneInfo.getInstance(context).operatCodeStr);
        map.put("location", PhoneInfo.getInstance(context).getLocation());
        map.put("local_uuid", PhoneInfo.getInstance(context).uuidstr);
        map.put("package_name", ManifestUtil.getPackageName(context));

        // is_qemu is sent as "true" or "false" through string concatenation, whereas the probes
        // below are sent as "1" or "0".
        map.put("is_qemu", "" + EmulatorCheck.pingQemu());
        map.put("cpuinfo", DevicesUtils.getSimpleCpuInfo());
        map.put("has_x86", EmulatorCheck.checkX86() ? "1" : "0");
        map.put("has_lightsensor", DevicesUtils.hasLightSensorManager(context) ? "1" : "0");
        map.put("has_bin", EmulatorCheck.checkStaticBin() ? "1" : "0");
        map.put("abis", PhoneInfo.getInstance(context).abi);



        LmGameLogger.i("lmgame_sdk", "imei === :" + PhoneInfo.getInstance(context).IMEI);
        LmGameLogger.i("lmgame_sdk", "oaid === :" + PhoneInfo.getInstance(context).OAID);
        LmGameLogger.i("lmgame_sdk", "utma === :" + PhoneInfo.getInstance(context).utma);

        // On API 29 (Android 10) and later the label is OAID when the OAID is non-empty; earlier
        // releases use IMEI when non-empty; both fall back to UUID. Example: Android 9 with an
        // empty IMEI sends "UUID".
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
            if (PhoneInfo.getInstance(context).OAID != null && !PhoneInfo.getInstance(context).OAID.equals(""))
                map.put("unique_label","OAID");
            else map.put("unique_label","UUID");
        else {
            if (PhoneInfo.getInstance(context).IMEI != null && !PhoneInfo.getInstance(context).IMEI.equals(""))
                map.put("unique_label", "IMEI");
            else map.put("unique_label", "UUID");
        }

        // Always sent as unbound defaults; caller params merged later can override them.
        map.put("phone", "");
        map.put("is_bind_phone", "0");
        map.put("is_realname", "0");

        return map;
    }


    /**
     * Encrypts the whole map as one JSON string; the returned map holds only "p" (ciphertext) and
     * "ts" (the random string the key comes from).
     */
    public static Map<String, String> encodeNafParams(Map<String, String> params) {
        String json = GsonUtil.GsonToString(params) ;
        LmGameLogger.v("lmgame_sdk", "加密前的参数:" + json);
        // ranStr is sent in clear as "ts" and the key depends only on its MD5, so the receiver can
        // rebuild the key exactly as decodeResult does for responses.
        String ranStr = getRandomMd5string();
        String ranMd5 = MD5Provider.md5string(ranStr);
        String timestamp = "" + System.currentTimeMillis();
        // getEncKey takes the first 16 characters of the doubled MD5 and appends the timestamp;
        // removing 13 characters then leaves only those 16 when the millisecond timestamp has 13
        // digits, as current values do.
        String encKey = getEncKey(ranMd5 + ranMd5, timestamp);
        encKey = encKey.substring(0, encKey.length() - 13);
        //进行加密
        String postBuffer = Encryption.encrypt(json, encKey);

        Map<String, String> params_nfa = new HashMap<String, String>();
        params_nfa.put("p", postBuffer);
        params_nfa.put("ts", ranStr);

        return params_nfa;
    }

    /**
     * Mixes the hash code of the time's MD5, the time itself and ten random digits, then hashes
     * the result again; the output becomes the "ts" sent by encodeNafParams.
     */
    private static String getRandomMd5string() {
        String timestamp = "" + System.currentTimeMillis();
        String timeMd5 = MD5Provider.md5string(timestamp);
        String seed = timeMd5.hashCode() + timestamp + ranNumber();
        return MD5Provider.md5string(seed);
    }

    /**
     * Appends ten digits, each 0 to 9 from Math.random, for example "0371958264"; leading zeros
     * are kept because the result is a string.
     */
    private static String ranNumber() {
        String strRand = "";
        for (int i = 0; i < 10; i++) {
            strRand += (int) (Math.random() * 10);
        }
        return strRand;
    }

    /**
     * Mirrors encodeNafParams: the key comes from the MD5 of the server's ts, doubled, cut to 16
     * characters. Empty input returns "" without decrypting.
     */
    private static String decodeResult(String pstr, String ts) {
        if (TextUtils.isEmpty(pstr) || TextUtils.isEmpty(ts)) return "";
        String str = MD5Provider.md5string(ts);
        String timestamp = "" + System.currentTimeMillis();
        String encKey = getEncKey(str + str, timestamp);
        encKey = encKey.substring(0, encKey.length() - 13);
        //进行解密
        pstr = Encryption.decrypt(pstr, encKey);

        return pstr;
    }

    /**
     * Copies at most the first 16 characters of encSign, then appends timestamp; a shorter encSign
     * contributes all its characters.
     */
    public static String getEncKey(String encSign, String timestamp) {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            int len = encSign.length();
            for (int i = 0; i <= len - 1 && stringBuffer.length() < 16; i++) {//全部遍历，取得16位随机key
                char c = encSign.charAt(i);
                stringBuffer.append(c);
            }
            stringBuffer.append(timestamp);
            return stringBuffer.toString();
        } catch (Exception e) {
            LmGameLogger.Ex("lmgame_sdk", e);
            return "";
        }
    }


}
