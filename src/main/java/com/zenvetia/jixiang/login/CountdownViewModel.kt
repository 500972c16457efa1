/*
 * Runs a one-minute countdown and publishes each remaining second, then an idle state, through the
 * LiveData returned by getState. It also builds login and push repositories against the configured
 * base URL and exposes them to callers in the same module. startCountdown creates the timer on
 * first use and restarts it on later calls, and onCleared cancels it when the ViewModel is
 * discarded.
 */
package com.zenvetia.jixiang.login

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.AppConfig
import network.ServiceFactory
import repository.LoginRepository
import repository.PushRepository

class CountdownViewModel : ViewModel() {

    private val state = MutableLiveData<LoginState>()

    private val loginRepository = ServiceFactory.create(LoginRepository::class.java, AppConfig.baseUrl())

    private val sessionRepository = ServiceFactory.create(
        PushRepository::class.java,
        AppConfig.baseUrl()
    )

    internal fun getRepository(): LoginRepository {
        return loginRepository
    }

    fun getState(): LiveData<LoginState> {
        return state
    }

    internal fun getSessionRepository(): PushRepository {
        return sessionRepository
    }

    private var countDownTimer: CountDownTimer? = null
    private val countdownMillis = 60000L  // 1分钟的毫秒数

    fun startCountdown() {
        if (null == countDownTimer) {
            countDownTimer = object : CountDownTimer(countdownMillis, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Rounds up to whole seconds: 59,980 ms left gives 59 % 60 + 1 = 60, and 400
                    // ms gives 0 + 1 = 1, so the label runs from 60 down to 1.
                    val seconds = (millisUntilFinished / 1000) % 60 + 1
                    state.postValue(LoginState.LoginStateSuccess(seconds.toString() + "秒"))
                }

                override fun onFinish() {
                    state.postValue((LoginState.LoginStateIdle))
                }
            }
            countDownTimer?.start()
        } else {
            // A repeat call cancels and restarts the same timer, so the count begins again from
            // the full 60 seconds.
            countDownTimer?.cancel()
            countDownTimer?.start()
        }
    }

    override fun onCleared() {
        countDownTimer?.cancel()
    }
}
