package com.melvovan.client.oss;

/**
 * The reply of /upload/authentications, read with fastjson: temporary OSS credentials, where to
 * put the object and the callback OSS calls after storing it.
 */
public class OssBean {
    public DataBean data;

    public static class DataBean {
        public String access_id;
        public String access_secret;
        public String security_token;
        public String endpoint;
        public String bucket;
        public PathBean path;
        public CallbackBean callback;
    }

    public static class PathBean {
        public String resources;
    }

    public static class CallbackBean {
        public String callbackUrl;
        public String callbackBody;
        public String callbackBodyType;
    }
}
