// Stand-in for the QQ SDK's UiError (the error a QQ share/sign-in request reports; the service is not
// reachable here): the project only names the type in IUiListener.onError, so it carries nothing.
package com.tencent.tauth;

/**
 * The QQ SDK's UiError carries errorCode, errorMessage and errorDetail.
 */
public class UiError {
}
