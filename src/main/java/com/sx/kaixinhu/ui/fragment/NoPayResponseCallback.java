/*
 * Handles the unpaid-count response for BaseMainHomeFragment. A failure shows the message in the
 * fragment's dialog. A success first posts an unpaid-count event, then, while the fragment is
 * still attached, shows the unpaid dialog for a positive count or calls isShowPrize when
 * isShowTwoDialog is set.
 */
package com.sx.kaixinhu.ui.fragment;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.NoPayModel;
import com.lorbera.user.eventbus.UserEventConstants;

import de.greenrobot.event.EventBus;

class NoPayResponseCallback implements ApiBase.ResponseMoldel<NoPayModel> {
    final BaseMainHomeFragment fragment;

    NoPayResponseCallback(BaseMainHomeFragment baseMainHomeFragment) {
        this.fragment = baseMainHomeFragment;
    }

    @Override
    public void onFailure(int i, String str) {
        this.fragment.mDialog.showMsgDialog("", str);
    }

    @Override
    public void onSuccess(NoPayModel noPayModel) {
        // The event is posted even when the fragment is no longer attached.
        EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_MESSAGE_NO_PAY_NUMBER));
        if (!this.fragment.isAdded()) {
            return;
        }
        if (noPayModel.getNumber() > 0) {
            this.fragment.showNopayDialog(noPayModel);
        } else if (this.fragment.isShowTwoDialog) {
            this.fragment.isShowPrize();
        }
    }
}
