/*
 * Wraps an Android MediaPlayer and mirrors its lifecycle in a PlayerState field, checking calls
 * against PlayerAction.isAllowedIn and throwing IllegalStateException when the state forbids them.
 * Prepared, completion and error events reach it through three relays built once and re-attached
 * whenever reset replaces the MediaPlayer; each relay updates state, then calls the optional
 * listener held here. For stream URLs it keeps a wall-clock position estimate, fed by seekTo and
 * pause, used while the player still reports 0.
 */
package com.mivorio.dev86290.app231943;

import android.media.MediaPlayer;

import java.io.IOException;

public final class PlayerController {

    /**
     * Relays are built before the MediaPlayer so they can be registered on it; they outlive each
     * player instance.
     */
    PlayerController() {
        // 初始化 preparedRelay completionRelay errorRelay
        preparedRelay = new PreparedRelay(this);
        completionRelay = new CompletionRelay(this);
        errorRelay = new ErrorRelay(this);
        // 初始化 player
        player = new MediaPlayer();
        // 添加各种Listener
        player.setOnPreparedListener(preparedRelay);
        player.setOnCompletionListener(completionRelay);
        player.setOnErrorListener(errorRelay);
        // 初始化 状态 state
        state = PlayerState.IDLE;
        // 初始化 最后调用action
        lastAction = PlayerAction.NONE;
    }

    /**
     * Releases and replaces the MediaPlayer, unlike resetPlayer which reuses it; state,
     * lastAction, source and timing fields return to their starting values.
     */
    public final void reset() {
        player.release();
        player = new MediaPlayer();

        // 设置状态
        setState(PlayerState.IDLE);
        // 设置最后方法
        lastAction = PlayerAction.NONE;
        if(playbackListener != null){
        }
        // 设置数据类型为无
        sourceType = DataSourceType.NONE;
        // 清空地址连接
        dataSource = "";
        resumeTimeMillis = 0;
        accumulatedPositionMillis = 0;

        // 重新注册监听
        player.setOnPreparedListener(preparedRelay);
        player.setOnCompletionListener(completionRelay);
        player.setOnErrorListener(errorRelay);

        // 设置 缓冲变化事件
        if(bufferingUpdateListener != null){
            player.setOnBufferingUpdateListener(bufferingUpdateListener);
        }
        // 设置 播放器信息事件
        if(infoListener != null){
            player.setOnInfoListener(infoListener);
        }
        // 设置 播放器 跳转完成事件
        if(seekCompleteListener != null){
            player.setOnSeekCompleteListener(seekCompleteListener);
        }
        // 设置 播放器 视频尺寸变化事件
        if(videoSizeChangedListener != null){
            player.setOnVideoSizeChangedListener(videoSizeChangedListener);
        }
    }

    /**
     * Listed states count directly; any other state, STARTED included, counts only when isPlaying
     * returns true, which also records IS_PLAYING as lastAction.
     */
    public final boolean isActive() {
        return isPlaying() || isPaused()
                || state == PlayerState.INITIALIZED
                || state == PlayerState.PREPARING || state == PlayerState.PREPARED
                || state == PlayerState.PLAYBACK_COMPLETED;
    }

    public final void setDataSource(String path) throws IOException {

        recordAction(PlayerAction.SET_DATA_SOURCE);

        // The action is recorded before this check, so a rejected call still updates lastAction.
        if (state != PlayerState.IDLE) {
            throw new IllegalStateException();
        }

        try {
            player.setDataSource(path);

            sourceType = DataSourceType.PATH_OR_URL;
            dataSource = path;

            setState(PlayerState.INITIALIZED);

            // Must follow the dataSource and state updates, since isStreamUrl reads both and
            // returns false while inactive.
            streaming = isStreamUrl();
        }
        catch(IllegalArgumentException ex) {
            setState(PlayerState.ERROR);
            throw ex;
        }
        catch(IllegalStateException ex) {
            setState(PlayerState.ERROR);
            throw ex;
        }
        catch(IOException ex) {
            setState(PlayerState.ERROR);
            throw ex;
        }
    }

    public final void setLooping(boolean looping) {

        recordAction(PlayerAction.SET_LOOPING);

        if (canPerform(PlayerAction.SET_LOOPING)) {
            player.setLooping(looping);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Case-insensitive prefix test for http:, https: or rtsp: on the stored path; false while
     * inactive or for other source types.
     */
    public final boolean isStreamUrl() {
        boolean result = false;
        if (isActive() && sourceType == DataSourceType.PATH_OR_URL) {
            String url = dataSource;
            result = (url != null)
                    && ((url.length() > 4 && "http:".equalsIgnoreCase(url.substring(0, 5)))
                    || (url.length() > 5 && "https:".equalsIgnoreCase(url.substring(0, 6)))
                    || (url.length() > 4 && "rtsp:".equalsIgnoreCase(url.substring(0, 5))));
        }
        return result;
    }

    public final boolean isFileUrl() {
        boolean result = false;
        if (isActive() && sourceType == DataSourceType.PATH_OR_URL) {
            String url = dataSource;
            result = (url != null) && (url.length() > 4 && "file:".equalsIgnoreCase(url.substring(0, 5)));
        }
        return result;
    }

    public final void setVolume(float leftVolume, float rightVolume) {

        recordAction(PlayerAction.SET_VOLUME);

        if (canPerform(PlayerAction.SET_VOLUME)) {
            player.setVolume(leftVolume, rightVolume);
        } else {
            throw new IllegalStateException();
        }
    }

    public final void seekTo(int mSec) {

        recordAction(PlayerAction.SEEK_TO);

        if (canPerform(PlayerAction.SEEK_TO)) {
            player.seekTo(mSec);
        } else {
            throw new IllegalStateException();
        }

        // Seeking to 30000 while STARTED sets the estimate to 30000 and restarts the clock now; in
        // other states the clock stays stopped at the target.
        if (streaming) {
            accumulatedPositionMillis = mSec;
            resumeTimeMillis = (state == PlayerState.STARTED)
                    ? System.currentTimeMillis() : 0;
        }
    }

    public final boolean isPlaying() {

        recordAction(PlayerAction.IS_PLAYING);

        return (canPerform(PlayerAction.IS_PLAYING))
                ? player.isPlaying() : false;
    }

    /**
     * Reads only the tracked state, not the MediaPlayer.
     */
    public final boolean isPaused() {
        return state == PlayerState.PAUSED;
    }

    public final void pause() {

        recordAction(PlayerAction.PAUSE);

        if (canPerform(PlayerAction.PAUSE)) {
            player.pause();

            // Folds the running interval in: 30000 accumulated, resumed 4000 ms ago, leaves 34000
            // with the clock stopped.
            if (streaming && resumeTimeMillis > 0) {
                accumulatedPositionMillis += System.currentTimeMillis() - resumeTimeMillis;
                resumeTimeMillis = 0;
            }

            setState(PlayerState.PAUSED);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Reuses the existing MediaPlayer; sourceType and dataSource keep their old values.
     */
    public final void resetPlayer() {
        recordAction(PlayerAction.RESET);

        player.reset();

        if (streaming) {
            resumeTimeMillis = 0;
            accumulatedPositionMillis = 0;
        }
        setState(PlayerState.IDLE);
    }

    public final int getCurrentPosition() {

        recordAction(PlayerAction.GET_CURRENT_POSITION);

        if (canPerform(PlayerAction.GET_CURRENT_POSITION)) {
            // For streams a 0 from MediaPlayer is replaced by the estimate; the first nonzero
            // reading clears the estimate and turns streaming off for later calls.
            if (streaming) {
                int position = player.getCurrentPosition();
                // 流媒体的播放器位置为0时，按计时估算当前位置
                if (position == 0) {
                    if ((accumulatedPositionMillis > 0) || (resumeTimeMillis > 0)) {
                        // Accumulated 10000 and resumed 2500 ms ago gives 12500; with the clock
                        // stopped it gives 10000.
                        position = (int) (resumeTimeMillis > 0
                                ? accumulatedPositionMillis + (System.currentTimeMillis() - resumeTimeMillis)
                                : accumulatedPositionMillis);
                    }
                } else {
                    accumulatedPositionMillis = 0;
                    resumeTimeMillis = 0;
                    streaming = false;
                }
                return position;
            } else {
                return player.getCurrentPosition();
            }
        } else {
            // Returns 0 instead of throwing when the state forbids the query.
            return 0;
        }
    }

    public final boolean canPerform(PlayerAction action) {
        return action.isAllowedIn(state);
    }

    final void recordAction(PlayerAction action) {

        // Only enabled actions overwrite lastAction.
        if (action.isEnabled()) {
            lastAction = action;
        }

        if (playbackListener != null) {
        }
    }

    final void setState(PlayerState playerState) {
        if (playerState != state) {

            if(stateListener != null){
            }

            state = playerState;
        }
    }

    private PlaybackListener playbackListener;
    private StateListener stateListener;

    PlayerState state;

    DataSourceType sourceType = DataSourceType.NONE;

    String dataSource = "";

    private PlayerHandle handle;

    MediaPlayer player;

    PlayerAction lastAction;

    /**
     * Wall-clock millis when the stream estimate last resumed; 0 means the clock is stopped.
     */
    long resumeTimeMillis;

    /**
     * True while the source is a stream URL whose position still comes from the estimate.
     */
    boolean streaming;

    /**
     * Stream position in millis counted up to the last pause or seek.
     */
    private long accumulatedPositionMillis;

    /**
     * Optional listeners the relays call after updating state; null means none.
     */
    MediaPlayer.OnPreparedListener preparedListener;

    MediaPlayer.OnCompletionListener completionListener;

    MediaPlayer.OnErrorListener errorListener;

    private MediaPlayer.OnPreparedListener preparedRelay;

    private MediaPlayer.OnCompletionListener completionRelay;

    private MediaPlayer.OnErrorListener errorRelay;

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

    private MediaPlayer.OnInfoListener infoListener;

    MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

    /**
     * Created on first call; the same instance is returned afterwards.
     */
    public final PlayerHandle getHandle() {
        if (handle == null) {
            handle = new PlayerHandle(this);
        }
        return handle;
    }

}
