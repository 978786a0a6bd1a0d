package com.zenrevo.spider;

/**
 *  <p>
 *      Utility class containing the codes used in the App when managing activity results
 *  </p>
 */
final public class ActivityResultCodes {

    /**
     * Request codes must stay distinct so onActivityResult can tell camera and gallery results
     * apart.
     */
    final static public int CAMERA_REQUEST_CODE = 1001;
    final static public int GALLERY_REQUEST_CODE = 1002;

    // This is the code used for requesting authentication
    final static public int REQUEST_AUTHENTICATION_RESULT_CODE = 1011;

    // This is the code used for starting the New Backup Activity
    final static public int NEW_BACKUP_RESULT_CODE = 1021;

}
