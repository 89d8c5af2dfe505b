/*
 * Routes clicks from the registration screen's buttons by view id. The register button id
 * validates the three fields and either starts registration or shows a toast with the validation
 * message. The back button id dismisses this screen and the close button id asks the screen
 * manager to restore the top screen. Each navigation button is disabled before acting, so a
 * repeated tap on it is not handled again.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.Toast;

import com.privilin.lib.Utils.PayUtils;
import com.privilin.loginplugin.views.base.ScreenManager;

import java.util.ArrayList;

final class RegisterClickListener implements View.OnClickListener
{
	// 获得引用注册屏幕的窗口方法的实例。
	private RegisterView owner;

	private final ScreenManager navigator;

	RegisterClickListener(RegisterView registerView, ScreenManager sm)
	{
		this.owner = registerView;
		this.navigator = sm;
	}

	@Override
	public final void onClick(View view)
	{
		int id = view.getId();

		// 注册按钮
		if (id == 1048585)
		{
			// 获得输入框中的信息
			String userName = this.owner.userNameField.getText().toString();
			String password = this.owner.passwordField.getText().toString();
			String rePassword = this.owner.confirmPasswordField.getText()
					.toString();
			// 校验输入：第一项为是否通过，第二项为提示信息
			ArrayList validation = PayUtils.validateConfirmPassword(this.owner.context,userName, password,
					rePassword);
			// A null or empty validation result ends the click with no toast and no registration.
			if(validation==null||validation.size()<1)
				return;
			if ((Boolean) validation.get(0)) 
			{
				PayUtils.hideKeyboard(this.owner.contentView);
				// uid is stored before register and refreshState run, because every status message
				// built there appends it.
				this.owner.uid = userName;
				this.owner.registerTask.register(userName, password);
				this.owner.refreshState();
			} else 
			{
				Toast.makeText(this.owner.context, validation.get(1).toString(), Toast.LENGTH_SHORT).show();
			}
		} else {
			// 返回按钮
			if (id == 1048592)
			{
				this.owner.backButton.setEnabled(false);
				this.owner.dismiss();
			}
			// 关闭按钮
			else if (id == 1048593)
			{
				this.owner.closeButton.setEnabled(false);
				this.navigator.restoreTop();
			}
		}
	}
}
