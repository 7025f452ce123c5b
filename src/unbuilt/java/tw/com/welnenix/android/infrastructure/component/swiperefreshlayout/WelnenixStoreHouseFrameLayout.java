package tw.com.welnenix.android.infrastructure.component.swiperefreshlayout;

import A8.a_2;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;

import java.util.HashMap;

import y8.b_2;
import y8.d_2;

/**
 * Pull-to-refresh frame with a storehouse-style header that plays one sound when a pull starts and
 * another when the header resets without a refresh having begun.
 */
public class WelnenixStoreHouseFrameLayout extends b_2 {

  private SoundPool soundPool;
  // key 1: sound played when a pull starts, key 2: sound played on reset after a pull
  private HashMap soundIds = new HashMap();

  private boolean pullActive;
  private boolean refreshing;

  public WelnenixStoreHouseFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Layout previews skip header and sound setup, so neither the header nor the sound pool exists
    // there.
    if (isInEditMode()) {
      return;
    }

    initHeaderAndSounds();
  }

  private final d_2 refreshListener = new d_2() {
    @Override
    public void b(b_2 ptrFrame) {
      // The release sound plays only if this pull began with no refresh already running; both
      // flags are then cleared for the next pull.
      if (pullActive && !refreshing) {
        playReleaseSound();
      }
      pullActive = false;
      refreshing = false;
    }

    @Override
    public void c(b_2 ptrFrame) {

    }

    @Override
    public void d(b_2 ptrFrame) {
    }

    @Override
    public void a(b_2 ptrFrame, boolean isUnderTouch, byte status, a_2 positionIndicator) {
    }

    @Override
    public void e(b_2 frame) {
      // The refresh state is captured at pull start, so a pull made while refreshing stays silent
      // both now and on reset.
      pullActive = true;
      refreshing = frame.j();
      if (!frame.j()) {
        playPullSound();
      }
    }

  };

  private void initHeaderAndSounds() {
    z8.b_2 header = new z8.b_2(getContext());
    int paddingTop = (int) AppUtils.dpToPx(getContext(), 15.0F);
    header.setPadding(0, paddingTop, 0, 0);
    header.n(app.golf.R.xml.storehouse);
    header.p(getResources().getColor(app.golf.R.color.golf_green));
    setDurationToCloseHeader(1000);
    setHeaderView(header);

    // The header and the sound listener are both registered on the frame, so each receives pull
    // callbacks.
    e(header);
    e(refreshListener);

    // The null check means the sound pool is built once per view; after detach it stays null and
    // sounds are skipped.
    if (soundPool == null) {
      SoundPool.Builder builder = new SoundPool.Builder();
      // Two streams let the pull and release sounds overlap without one cutting off the other.
      builder.setMaxStreams(2);

      AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
      attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
      builder.setAudioAttributes(attributesBuilder.build());
      soundPool = builder.build();

      soundIds.put(1, soundPool.load(getContext(), app.golf.R.raw.knock_pre, 1));
      soundIds.put(2, soundPool.load(getContext(), app.golf.R.raw.knock_released, 1));
    }
  }

  private void playPullSound() {
    if (soundPool == null) {
      return;
    }

    // This plays at full left and right volume with no loop and normal rate. A sound still loading
    // may play nothing.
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
    // Releasing the pool on detach frees native audio resources, and setting it to null makes
    // later play calls return early.
    if (soundPool != null) {
      soundPool.release();
      soundPool = null;
    }
  }
}
