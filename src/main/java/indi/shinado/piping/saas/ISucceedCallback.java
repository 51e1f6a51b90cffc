/*
 * Reports a save's outcome: an error message, or the saved row's id.
 */
package indi.shinado.piping.saas;

public interface ISucceedCallback {

    void onFail(String msg);

    void onSucceed(String objectId);
}
