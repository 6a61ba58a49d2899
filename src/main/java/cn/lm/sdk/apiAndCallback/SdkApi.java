package cn.lm.sdk.apiAndCallback;

public interface SdkApi { 
}
