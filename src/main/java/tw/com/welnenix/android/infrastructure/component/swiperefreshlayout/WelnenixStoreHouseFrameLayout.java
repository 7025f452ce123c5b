/*
 * Pull-to-refresh container that installs a StoreHouseHeader as its header and plays short sounds
 * around manual pulls. The constructor builds the header and a two-stream SoundPool with two
 * loaded sounds. The refresh framework then calls refreshListener: its prepare callback marks a
 * pull and plays the first sound, and its reset callback plays the second sound and clears both
 * flags. Detaching from the window releases the pool, after which both play methods return without
 * sound.
 */
package tw.com.welnenix.android.infrastructure.component.swiperefreshlayout;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;

import java.util.HashMap;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

public class WelnenixStoreHouseFrameLayout extends PtrFrameLayout {

  private SoundPool soundPool;
  // key 1: sound played when a pull starts, key 2: sound played on reset after a pull
  private HashMap soundIds = new HashMap();

  private boolean pullActive;
  private boolean refreshing;

  public WelnenixStoreHouseFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // In a layout editor preview the header and sounds are never set up, leaving a plain frame
    // layout.
    if (isInEditMode()) {
      return;
    }

    initHeaderAndSounds();
  }

  private final PtrUIHandler refreshListener = new PtrUIHandler() {
    @Override
    public void onUIReset(PtrFrameLayout ptrFrame) {
      // Only a manual pull reaches here with pullActive true and refreshing false, so an automatic
      // refresh plays neither sound.
      if (pullActive && !refreshing) {
        playReleaseSound();
      }
      pullActive = false;
      refreshing = false;
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrame, boolean isUnderTouch, byte status, PtrIndicator positionIndicator) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
      pullActive = true;
      // refreshing only records whether the frame started an automatic refresh; no other callback
      // sets it.
      refreshing = frame.isAutoRefresh();
      if (!frame.isAutoRefresh()) {
        playPullSound();
      }
    }

  };

  private void initHeaderAndSounds() {
    StoreHouseHeader header = new StoreHouseHeader(getContext());
    int paddingTop = (int) AppUtils.dpToPx(getContext(), 15.0F);
    header.setPadding(0, paddingTop, 0, 0);
    header.initWithStringArray(app.golf.R.array.storehouse);
    header.setTextColor(getResources().getColor(app.golf.R.color.golf_green));
    setDurationToCloseHeader(1000);
    setHeaderView(header);

    // Both handlers are registered so the header animates and the sound listener receives the same
    // callbacks.
    addPtrUIHandler(header);
    addPtrUIHandler(refreshListener);

    if (soundPool == null) {
      SoundPool.Builder builder = new SoundPool.Builder();
      builder.setMaxStreams(2);

      AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
      attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
      builder.setAudioAttributes(attributesBuilder.build());
      // Entries 1 and 2 are put right after the pool is built, so whenever soundPool is non-null
      // the casts in the play methods find a value.
      soundPool = builder.build();

      soundIds.put(1, soundPool.load(getContext(), app.golf.R.raw.knock_pre, 1));
      soundIds.put(2, soundPool.load(getContext(), app.golf.R.raw.knock_released, 1));
    }
  }

  private void playPullSound() {
    if (soundPool == null) {
      return;
    }

    // Full left and right volume, priority 0, no looping, normal playback rate.
    soundPool.play((Integer) soundIds.get(1), 1, 1, 0, 0, 1);
  }

  private void playReleaseSound() {
    if (soundPool == null) {
      return;
    }

    soundPool.play((Integer) soundIds.get(2), 1, 1, 0, 0, 1);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (soundPool != null) {
      soundPool.release();
      soundPool = null;
    }
  }
}
