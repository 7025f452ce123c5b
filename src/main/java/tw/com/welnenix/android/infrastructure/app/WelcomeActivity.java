/*
 * Launch activity with no UI that forwards to MainKotlinActivity. onStart starts a Branch session
 * for the intent's data. When the callback reports linkedInfo or welnenixCustomData, it starts
 * main again with game id, player index and distinct id extras. Separately, onStart starts main
 * immediately with the intent's own extras. startMainActivity clears activities above main, fades
 * between screens and finishes this one.
 */
package tw.com.welnenix.android.infrastructure.app;

import api.ApiConstants;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {

	private void startMainActivity(Bundle extras) {
		Intent i = new Intent(WelcomeActivity.this, MainKotlinActivity.class);
		if (extras != null) {
			i.putExtras(extras);
		}
		// With CLEAR_TOP, an existing MainKotlinActivity in the task is reused and the activities
		// above it are removed.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Branch init
		io.branch.referral.Branch.sessionBuilder(this).withCallback(new io.branch.referral.Branch.BranchReferralInitListener() {
			@Override
			public void onInitFinished(JSONObject referringParams, io.branch.referral.BranchError error) {
				// A Branch error is ignored, and the callback starts nothing.
				if (error != null) {
				} else if (referringParams != null) {

					// "linkedInfo" wins over "welnenixCustomData" when both are present.
					JSONObject linkedData = referringParams.optJSONObject("linkedInfo");
					JSONObject customData = referringParams.optJSONObject("welnenixCustomData");
					if (linkedData != null) {
						//Bundle the data for Main activity
						String gameId = linkedData.optString("gameId", "");
						int playerIndex = linkedData.optInt("playerIndex", 0);
						String distinctId = linkedData.optString("distinctId", "");

						Bundle extras = new Bundle();
						extras.putString(ApiConstants.Keys.KEY_GAME_ID, gameId);
						extras.putInt(ApiConstants.Keys.KEY_PLAYER_INDEX, playerIndex);
						extras.putString(ApiConstants.Keys.KEY_DISTINCT_ID, distinctId);

						startMainActivity(extras);
					} else if (customData != null) {
						//Bundle the data for Main activity
						String gameId = customData.optString("gameId", "");
						int playerIndex = customData.optInt("playerIndex", 0);
						String distinctId = customData.optString("distinctId", "");

						Bundle extras = new Bundle();
						extras.putString(ApiConstants.Keys.KEY_GAME_ID, gameId);
						extras.putInt(ApiConstants.Keys.KEY_PLAYER_INDEX, playerIndex);
						extras.putString(ApiConstants.Keys.KEY_DISTINCT_ID, distinctId);

						startMainActivity(extras);
					}
					referringParams.toString();
				}

			}
		}).withData(getIntent().getData()).init();

		Bundle extras = null;
		Intent intent = getIntent();
		if (intent != null) {
			extras = intent.getExtras();
		}

		// This runs right after the session init is requested, without waiting for the Branch
		// callback.
		startMainActivity(extras);
	}
}
