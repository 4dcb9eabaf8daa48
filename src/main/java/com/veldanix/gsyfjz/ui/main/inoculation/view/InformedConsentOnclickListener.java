/*
 * Callback for informed-consent clicks, with an overload that adds a boolean flag.
 */
package com.veldanix.gsyfjz.ui.main.inoculation.view;

public interface InformedConsentOnclickListener {
    void informedConsentOnclickListener(String vaccineName);
    void informedConsentOnclickListener(String vaccineName , boolean groupPosition);
}
