/*
 * Loads the user's door cards from the server and passes them to the card view, with a loading
 * dialog if requested. Every handled outcome stops the view's refresh indicator. A non-empty list
 * is shown. An empty list clears the view with null and shows a toast. A rejected response or a
 * transport error shows its message as a long toast. All toasts use the activity captured when
 * getCards is called.
 */
package com.welmelor.app.mvp.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.ResultListNew;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.util.UnitedToast;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.entity.CardsBean;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.mvp.mvpinterface.CardsInterface;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CardPresenter extends MvpBasePresenter<CardsInterface> {
    /**
     * The context is cast when the cards are asked for, once the view is attached, and this
     * activity is reused for every toast.
     */
    private Activity activity;

    public void getCards(boolean showDialog) {
        // getContext() must be an Activity at this point, otherwise the cast throws
        // ClassCastException.
        activity = (Activity) getContext();
        if (showDialog)
            LoadingUtil.showLoadingDialog(getContext());
        OkHttpRequest.getCards(new JsonCallback<ResultListNew<CardsBean>>() {

            @Override
            public void onSuccess(ResultListNew<CardsBean> response, Call call, Response r) {
                // stopLoadingDialog runs whether or not showDialog opened a dialog.
                LoadingUtil.stopLoadingDialog();
                if (Utils.isState(response.getCode()) && response.getData() != null) {
                    List<CardsBean> list = response.getData();
                    // A list that Utils.isListNotNull rejects leads to showCards(null), not an
                    // empty list.
                    if (Utils.isListNotNull(list)) {
                        if (getView() != null) {
                            getView().stopRefresh();
                            getView().showCards(list);
                        }
                    } else {
                        if (getView() != null) {
                            getView().stopRefresh();
                            getView().showCards(null);
                            UnitedToast.showText(activity, "没有可用的门卡");
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().stopRefresh();
                        // Server and error messages use Toast.LENGTH_LONG; the empty-list toast
                        // above uses the two-argument overload.
                        UnitedToast.showText(activity, response.getMessage(), Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadingUtil.stopLoadingDialog();
                if (getView() != null) {
                    getView().stopRefresh();
                    UnitedToast.showText(activity, e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        });
    }
}
