package obvovik.picoevo.toolbox;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers shared by the applications.
 */
public class Misc {

    /**
     * The current date and time, e.g. 20261218-143005-123, usable as part of a folder name.
     */
    public static String getCurrentTimeAsCompactString() {
        return new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
    }
}
