package com.obbedex.services.util;

/**
 * 与 {@link Res} 同一份资源 id
 */
public class R {
    public static class layout extends Res.layout {
    }

    public static class id extends Res.id {
    }
}
