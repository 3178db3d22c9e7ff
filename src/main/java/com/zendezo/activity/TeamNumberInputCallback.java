/*
 * Checks and applies a jersey number typed into the edit dialog for one member row. onInput asks
 * the activity to validate the input and keeps the outcome in result, which isValid reports back
 * to the dialog.
 */
package com.zendezo.activity;

import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.ToastUtils;

class TeamNumberInputCallback implements
		DialogHelper.InputCallback {
	
	/**
	 * Outcome code from validateJerseyNo: 0 is accepted, 1 a bad format, 2 a number already taken.
	 * It starts at 0, so isValid is true before any input.
	 */
	private int result;
	
	final TeamMemberNumberClickListener callback;
	final int position;
	
	TeamNumberInputCallback(TeamMemberNumberClickListener callback, int position) {
		this.callback = callback;
		this.position = position;
		this.result = 0;
	}

	@Override
	public boolean isValid() {
		return result == 0;
	}

	@Override
	public void onInput(String input) {
		result = callback.activity.validateJerseyNo(input, position);
		if (result == 0) {
			try {
				// On success the row is updated locally, the adapter redrawn, inviteCodeChanged
				// set and the number saved. If parseInt throws, the member stays unchanged.
				callback.activity.members.get(position).jerseyNo = Integer
						.parseInt(input);
				callback.activity.memberAdapter.notifyDataSetChanged();
				callback.activity.inviteCodeChanged = true;
				callback.activity.saveJerseyNo(callback.activity.members.get(position).jerseyNo);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (result == 1) {
			ToastUtils.getInstance().showToast("号码格式错误");
		} else if (result == 2) {
			ToastUtils.getInstance().showToast("该号码已被占用");
		}
	}
}
