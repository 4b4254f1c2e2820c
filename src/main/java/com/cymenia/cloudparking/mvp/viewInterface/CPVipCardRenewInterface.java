/*
 * A base view whose toPay receives a CardRenewBean to go on with.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.CardRenewBean;

public interface CPVipCardRenewInterface extends ViewBaseInterface {
    void toPay(CardRenewBean bean);
}
