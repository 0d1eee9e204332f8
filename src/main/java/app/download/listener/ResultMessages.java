package app.download.listener;

/**
 * Text for the state codes the download stages set, for the download log.
 */
public final class ResultMessages {

    private ResultMessages() {
    }

    public static String describe(int code) {
        switch (code) {
            case 1:
                return code + " success";
            case 2:
                return code + " cancelled";
            case 11:
                return code + " cannot create the download directory";
            case 12:
                return code + " cannot create the temporary file";
            case 13:
                return code + " file size unknown";
            case 31:
                return code + " network error";
            case 32:
                return code + " gateway timeout";
            case 33:
                return code + " invalid url";
            case 34:
                return code + " reading the stream failed";
            case 35:
                return code + " download incomplete";
            case 36:
                return code + " requested range not satisfiable";
            case 37:
                return code + " server error";
            case 38:
                return code + " not found";
            case 39:
                return code + " fallback address redirected again";
            case 40:
                return code + " no fallback address";
            case 41:
                return code + " beyond the requested range";
            case 81:
                return code + " temporary file missing";
            case 82:
                return code + " cannot delete the old file";
            case 83:
                return code + " cannot rename the temporary file";
            case 84:
                return code + " file size mismatch";
            case 85:
                return code + " md5 mismatch";
            default:
                return code + " unknown";
        }
    }
}
