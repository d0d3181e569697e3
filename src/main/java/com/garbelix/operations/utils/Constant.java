/*
 * Holds constants shared across the SDK: the JS bridge version and method keys, module names,
 * category ids, request codes, upload error mapping and error code strings. Error.getKey is its
 * only logic, turning a server error code into a string key for an upload prompt.
 */
package com.garbelix.operations.utils;

public final class Constant {

    public static final String X_OPS_JSBRIDGE_VERSION = "0.2";
    public static final String KEY_METHOD = "method";
    public static final String KEY_METHOD_VALUE_DELETE_ACCOUNT = "delete_account";

    public static final String KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvy+yNAQqsGvvmx9QUqM8xmZ6dmzTln6ByDIE2NdPop+oAplXTPTqlauXNYVpzkFFmXv2VRyZzRwQ3q2Re42w34+leleBhNCSUsO/27aNtYAFRdaiy/w2VTS776F2xTPPq79tzPT6Dgp4kbLO2+DZ+W8lZWjUYyGf8YGkR3O9n7aXaSJ/DWqPeYzyoSvkhrrKQ0UdrvuvPuHLgTRQQnFV2SW7AF2m09rYAd1BRljoEC99TIJ5o97nSEiGTDFwEg3DvCxTJHr383r6OZiliIKpCAZgVpc56mj++9uwJ0CzBFoBGzW9W2WsqD1qBQSJLJcIHeE5FN0Geur7FYUmzzEGoQIDAQAB";
    public static final String KEY2 = "BYDMF9O4O5QRIZVu/nHyAi6Si1Buib19h5iZJKGo7yQdTDj+h6ewm+Gzl9AGPYkYH6LFoHh9kt5bUDhnqgVZmS+AhkWa+HbUj+RknO0vQGKRtXXm3Rbk3pWKnheZCHInVTNf5EF4AR9WP+0ec6/TbH6snSfoixEBpcxN+AKeko9UawozHIGeRj9I02EBrYOuk8AmxmLdyfkoUQU0XjdL+34CLkA6wrTdnfekB9df6ykKRCDtl1olEVKClo2w3QMH1VdbYFpOPjEWEAsnki1uAR2vH7AqNRaPZ+PriFhCh+EfoGKf7ls3ur8mAkJoIrQYpc6pZyhtSWF6i+DgCJGWrQ==";
    public static final String KEY3 = "coqn3OmiZeCjY6liUuQRcS579EO6POIqVHF5g45ZRdUSpROEZMoFtnFL/RE8HJujM98GuPeq6MXLYyew7eYHe9s+5gIqpKetdnGBRA7GfXDBjZbfz06GtPKEzpsC1QrDplAhfBt13u+RjKkaD//ORls09BkzXnQi/DGxRdGlawU2jLWI5NAfsXjTm6lbEMS9YezQ/2ejVeVCSEwtdeV1Sbcu8VkjRJ7ZrzzEnnTI7itwprNpocp8RryUQNeLnMLqXqds4SxxRn95ddtzUhczIVL2XjqvK8bJi8YyL20FM8WhuzwxrP8j/8as0crVl2WaCLiTXr4UY2al+nFdq9Zrbw==";

    public static final int MODE_CLOSE = 0;// 退出
    public static final int MODE_STAY = 1;// 留在当前页面


    /**
     * Module identifiers compared as exact strings; LIVE_CHAT is mixed case unlike the rest, so
     * its value must be matched as written.
     */
    public interface Modules {
        String TSH = "TSH";
        String PRIME_MEMBERSHIP = "PRIME_MEMBERSHIP";
        String LIVE_CHAT = "LiveChat";
        String GAME_COMMUNITY = "GAME_COMMUNITY";
        String RESOURCE_UPLOAD = "RESOURCE_UPLOAD";
    }


    /**
     * Numeric category ids, each distinct, so one int tells the three categories apart.
     */
    public static class Categroy {
        public static final int PRIME_MEMBERSHIP = 1;
        public static final int COMMUNITY = 2;
        public static final int LIVE_CHAT = 3;
    }

    public static class FileType {
        public static final String IMAGE = "image";
        public static final String VIDEO = "video";
    }

    public static class Error {
        public static final String IMAGE_TOO_LARGE = "37926";
        public static final String IMAGE_TOO_LARGE_KEY = "prompt_upload_size_exceed";
        public static final String DEFAULT = "prompt_upload_failure";

        /**
         * Only the exact code "37926" yields prompt_upload_size_exceed; null or any other code,
         * such as "500", falls back to prompt_upload_failure.
         */
        public static String getKey(String code) {
            if (IMAGE_TOO_LARGE.equals(code)) {
                return IMAGE_TOO_LARGE_KEY;
            } else {
                return DEFAULT;
            }
        }
    }

    public static class PhotoUpload {
        public static final String UPLOADER_KEY = "UPLOADER_KEY";
        public static final String OPS_RESOURCE_UPLOADER_PHOTO_SELECT = "PhotoUploadController";
        /**
         * Not final, so any code can change this upload limit at runtime, and the new value is
         * seen by every later reader.
         */
        public static int LIMIT_COUNT = 10;
    }

    /**
     * These codes are not final; 21001 to 21009 are all distinct, so activity and permission
     * results can be told apart by code alone, and any new code must keep that.
     */
    public static class ACTIVITY_RESULT_CODE {
        public static int PICK_UP_SINGLE_IMAGE = 21001;
        public static int PICK_UP_MULTIPLE_IMAGE = 21002;
        public static int PICK_UP_SINGLE_AUDIO = 21003;
        public static int PICK_UP_MULTIPLE_AUDIO = 21004;
        public static int REQUEST_CODE_ASK_PERMISSIONS = 21005;
        public static int REQUEST_CODE_ASK_PERMISSIONS_2 = 21006;
        public static int OPEN_PHOTO_SELECTOR_REQUEST_CODE = 21007;
        public static int OPEN_PHOTO_SELECTOR_REQUEST_CODE_2 = 21008;
        public static int PHOTO_SELECT_CROP = 21009;
    }

    /**
     * Both update commands equal 1, so a command only has meaning together with the module it is
     * sent to.
     */
    public static class CMD {
        //community
        public static final int COMMUNITY_CMD_UPDATE = 1;

        // PRIME_MEMBERSHIP
        public static final int PRIME_MEMBERSHIP_CMD_UPDATE = 1;
    }

    /**
     * Upload failures use 7001xx and download failures 7002xx, so the prefix shows the direction
     * of the transfer.
     */
    public static class ResourceStorage {
        public static final String RESOURCE_UPLOAD_FAILED_FILE_NOT_EXIST = "700101";
        public static final String RESOURCE_UPLOAD_FAILED_REMOTE_ERROR = "700102";
        public static final String RESOURCE_UPLOAD_FAILED_SERVER_DATA_ILLEGAL = "700103";
        public static final String RESOURCE_UPLOAD_FAILED = "700104";
        public static final String RESOURCE_UPLOAD_FAILED_FILE_ILLEGAL = "700105";
        public static final String RESOURCE_DOWNLOAD_FAILED_REMOTE_ERROR = "700201";
        public static final String RESOURCE_DOWNLOAD_FAILED_SERVER_DATA_ILLEGAL = "700202";
        public static final String RESOURCE_DOWNLOAD = "700203";
    }

    public static class Init {
        /** The config given to initWithConfig is not JSON or has no server URL. */
        public static final String CONFIG_ILLEGAL = "90000101";
    }

    /**
     * These 9000000x codes differ from the 900001xx init code, so the two error families cannot be
     * confused.
     */
    public static class ContactCustomerService {
        public static final String SERVER_DATA_ILLEGAL = "90000001";
        public static final String WEB_SSOTOKEN_ILLEGAL = "90000002";
    }
}
