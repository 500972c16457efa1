/*
 * Plays one video that the Tencent VOD download manager has already finished saving, chosen by
 * `fileId`, in a `SuperPlayerView`. `onCreate` changes the player's process-wide render mode,
 * finds the matching finished download and starts playback from its local play path. `onDestroy`
 * resets the player and puts the global mode back, so the changed mode only applies while this
 * screen exists. Pause and resume are passed on to the player.
 */
package com.zenvetia.jixiang.download

import android.os.Bundle
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseActivity
import com.tencent.liteav.superplayer.SuperPlayerGlobalConfig
import com.tencent.liteav.superplayer.SuperPlayerModel
import com.tencent.liteav.superplayer.SuperPlayerView
import com.tencent.rtmp.downloader.TXVodDownloadManager
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo

class VideoDownloadPlayActivity : BaseActivity() {
    private var playerView: SuperPlayerView? = null
    @JvmField
    var fileId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // adjust-resolution render mode while playing downloads
        SuperPlayerGlobalConfig.getInstance().renderMode = 1
        setContentView(R.layout.activity_video_download_play)

        playerView = findViewById<SuperPlayerView>(R.id.superVodPlayerView)

        val downloadMediaInfoList = TXVodDownloadManager.getInstance().downloadMediaInfoList
        // Entries still downloading, or belonging to another file, are skipped; each finished
        // entry with the same `fileId` is handed to the player.
        for (info in downloadMediaInfoList) {
            // 4: download finished
            if (info.downloadState == TXVodDownloadMediaInfo.STATE_FINISH && info.dataSource.fileId == fileId) {
                val model = SuperPlayerModel()
                model.url = info.playPath
                playerView?.playWithModelNeedLicence(model)
                playerView?.setPlayType(false)
                playerView?.revertUI()
            }
        }

        // Of these callbacks only the small return button has a body: it finishes the activity;
        // all others are empty.
        playerView?.setPlayerViewCallback(object : SuperPlayerView.OnSuperPlayerViewCallback {
            override fun onStartFullScreenPlay() {

            }

            override fun onStopFullScreenPlay() {

            }

            override fun onClickFloatCloseBtn() {

            }

            override fun onClickSmallReturnBtn() {
                finish()
            }

            override fun onStartFloatWindowPlay() {

            }

            override fun onSeek(position: Int) {

            }

            override fun onPlayProgress(current: Long, duration: Long) {

            }

            override fun onPlayEnd() {

            }

            override fun onPlaying() {

            }

            override fun onError(code: Int) {

            }

            override fun onSendClick(message: String?) {

            }

            override fun onDanmuToggle(isDanmuOpen: Boolean) {

            }

            override fun onShowCacheListClick() {

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The render mode is a global setting, so it is restored here because `onCreate` changed
        // it for every player in the process.
        playerView?.resetPlayer()
        // back to the full-fill render mode
        SuperPlayerGlobalConfig.getInstance().renderMode = 0
    }

    override fun onPause() {
        super.onPause()
        playerView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        playerView?.onResume()
    }
}
