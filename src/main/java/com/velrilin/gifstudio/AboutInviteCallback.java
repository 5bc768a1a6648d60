/*
 * Adapts the generic ResultCallback to a typed method: onResult casts each Result to
 * AppInviteInvitationResult and passes it to onInviteResult, whose body is empty.
 */
package com.velrilin.gifstudio;

import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

class AboutInviteCallback implements ResultCallback
{
	final AboutActivity aboutActivity;

	AboutInviteCallback(AboutActivity aboutActivity)
	{
		this.aboutActivity = aboutActivity;
	}

	public void onInviteResult(AppInviteInvitationResult result)
	{
	}

	@Override
	public void onResult(Result result)
	{
		// The cast throws ClassCastException if a result of another type arrives.
		onInviteResult((AppInviteInvitationResult)result);
	}
}
