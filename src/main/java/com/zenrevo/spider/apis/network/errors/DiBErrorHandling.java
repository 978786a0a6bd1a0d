/*
 * Narrows generic HTTP error messages: 400 and 503 get their own strings, while every other code,
 * including -503, falls back to the parent mapping.
 */
package com.zenrevo.spider.apis.network.errors;

import com.zenrevo.spider.R;

public class DiBErrorHandling extends GenericHTTPErrorHandling
{

    DiBErrorHandling()
    {
    }

    @Override
    protected int getMessageStringId(int errorCode)
    {
        switch (errorCode)
        {
            case ERROR_BAD_REQUEST:
                return R.string.error_dib_bad_request;
            case ERROR_SERVICE_UNAVAILABLE:
                return R.string.error_dib_unavailable;

            default:
                return super.getMessageStringId(errorCode);
        }
    }
}
