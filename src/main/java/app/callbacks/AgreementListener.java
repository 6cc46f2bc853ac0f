/*
 * Cancel and agree, plus the two link taps. Each link method returns whether the listener handled
 * the tap itself.
 */
package app.callbacks;

/**
 * The answer of the agreement dialog. The link methods return false to let the dialog open the
 * page itself.
 */
public interface AgreementListener {
    void onCancel();

    void onAgree();

    boolean onAgreementClick();

    boolean onPrivacyClick();
}
