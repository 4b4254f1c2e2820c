/*
 * View callbacks that CardPresenter drives: it shows the card list, or null when there are none,
 * and stops refreshing.
 */
package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.welmelor.app.entity.CardsBean;

import java.util.List;

public interface CardsInterface extends ViewBaseInterface{
    void showCards(List<CardsBean> cards);

    void stopRefresh();

    String getStrById(int id, Object... param);
}
