package com.zenrevo.spider.fullparam.editors.listener;

/**
 * Implemented by screens hosting a parameter editor; the editor calls back after a successful
 * write so the caller can refresh or notify.
 */
public interface FullParamEditorListener {

    /**
     * Request code shared by editors launched for a result; any other request code on the same
     * screen must differ from this value.
     */
    int ACTIVITY_RESULT_REQUEST_CODE = 8943;
    /**
          This method will be called when the editor has modified correctly the parameter to drive.
          This can be use to refresh a parameter on screen or even make notifications on screen about changes of parameters.
          @param groupIndex the group index
          @param paramIndex the parameter index.
      */
    void onParamModified(int groupIndex, int paramIndex);
}
