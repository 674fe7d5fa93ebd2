/*
 * Checks the license before the tool runs and ends the JVM when the check fails. The first key is
 * checked, and only if it is not OK is the second key checked, whose result then decides. NG shows
 * a warning about an ended trial or a bad key, and NEED_INSTALL shows an install prompt. Both exit
 * with status 0 once the dialog closes, and any other result returns normally.
 */
package net.dallefen.datalinkcnv;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.dallefen.auth.AuthenticationImpl;

public class LaunchChecker {

    /**
     * Passed to both checks; the dialog text repeats the same 21 days, so the two must change
     * together.
     */
    public static final int TRIAL_DAYS = 21;

    public void check(JFrame frame) {
        String title = "";
        if (frame != null) {
            title = frame.getTitle();
        }
        // LinkCube組版データ書き出し、またはLinkCube差分反映の認証チェックを行う
        // LinkCube組版データ書き出しの認証を行う
        AuthenticationImpl auth = new AuthenticationImpl("net/dallefen/" + "idtodata");
        AuthenticationImpl.Auth check = auth.check(TRIAL_DAYS, "InDesign2025");
        // 組版データ書き出しの認証が「認証キーがNGの場合」または「まだインストールされていない場合」には、LinkCube差分反映の認証を行う
        if (check != AuthenticationImpl.Auth.OK) {
            auth = new AuthenticationImpl("net/dallefen/" + "diffupdater");
            check = auth.check(TRIAL_DAYS, "InDesign2025");
        }
        // 組版データ書き出しと差分反映の両方の認証が「NG（認証キーがNGの場合）」の時に、以下のメッセージ
        if (check == AuthenticationImpl.Auth.NG) {
            // The modal dialog blocks until it is closed, so the exit comes only after the user
            // dismisses it.
            JOptionPane.showMessageDialog(
                frame,
                """
                ご利用いただきありがとうございます。
                21日間の試用期間が終了したか、認証キーが正しくありません。
                引き続きご利用いただくには、LinkCube組版データ書き出し、またはLinkCube差分反映の
                ライセンス認証をダブルクリックしてください。""",
                title,
                JOptionPane.WARNING_MESSAGE
            );
            System.exit(0);
        }
        // 組版データ書き出しと差分反映の両方の認証が「NEED_INSTALL（まだインストールされていない場合）」の時に、以下のメッセージ
        else if (check == AuthenticationImpl.Auth.NEED_INSTALL) {
            JOptionPane.showMessageDialog(
                frame,
                """
                LinkCube組版データ書き出し、またはLinkCube差分反映の
                インストールをダブルクリックしてください""",
                title,
                JOptionPane.WARNING_MESSAGE
            );
            System.exit(0);
        }
    }
}
