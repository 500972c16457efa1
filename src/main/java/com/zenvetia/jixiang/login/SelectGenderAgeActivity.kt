/*
 * Collects a gender and a birth date before entering the main screen. Click handlers store the
 * choice in gender and birthDay, and each change calls updateSubmitButton to restyle the next
 * button. onNextClick ignores taps until both values are set, then sends them with addBaseInfo. On
 * success it records flags in AppCacheStore, fetches user info, caches it when present and
 * navigates to the main route. Skip navigates there directly without saving anything.
 */
package com.zenvetia.jixiang.login

import android.os.Bundle
import android.util.Log
import android.view.View
import app.util.AppCacheStore
import app.util.AppConfig
import com.velvalix.edu.R
import com.zenvetia.jixiang.base.BaseActivity
import com.zenvetia.jixiang.login.request.AddBaseInfoRequestBody
import com.therouter.TheRouter
import network.ServiceFactory
import repository.PushRepository
import toast.ToastUtil
import databinding.ActivitySelectGenderAgeBinding
import dialog.DatePicker
import repository.LoginRepository
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

class SelectGenderAgeActivity : BaseActivity() {

    lateinit var binding: ActivitySelectGenderAgeBinding

    private val tag = this.javaClass.simpleName

    private val loginRepository = ServiceFactory.create(LoginRepository::class.java, AppConfig.baseUrl())

    private val userInfoRepository = ServiceFactory.create(
        PushRepository::class.java,
        AppConfig.baseUrl()
    )

    /**
     * Stays 0 until a gender button is tapped; 1 means male and 2 female, and onNextClick and
     * updateSubmitButton accept only those two values.
     */
    var gender = 0

    /**
     * Set only by the date picker callback; while it is null, submission is blocked.
     */
    var birthDay :String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectGenderAgeBinding.inflate(layoutInflater); //初始化出这个布局
        //具体可以把R.layout.xxx替换成binding.root这种
        setContentView(binding.root)


        binding.skipButton.setOnClickListener {
            onSkipClick(it)
        }

        binding.maleButton.setOnClickListener {
            onMaleClick(it)
        }

        binding.femaleButton.setOnClickListener {
            onFemaleClick(it)
        }

        binding.birthDayButton.setOnClickListener {
            onBirthDayClick(it)
        }

        binding.nextButton.setOnClickListener {
            onNextClick(it)
        }
    }

    /**
     * 跳过
     */
    private fun onSkipClick(view : View){
        TheRouter.build("http://app.example/app/main").navigation(this)
        finish()
    }

    /**
     * 男
     */
    private fun onMaleClick(view : View){
        gender = 1
        view.setBackgroundResource(R.drawable.gender_male_selected_bg)
        binding.maleCheck.visibility = View.VISIBLE

        // Selecting one gender resets the other button's background and hides its check mark, so
        // only one option appears chosen.
        binding.femaleButton.setBackgroundResource(R.drawable.gender_female_bg)
        binding.femaleCheck.visibility = View.INVISIBLE

        updateSubmitButton()
    }
    /**
     * 女
     */
    private fun onFemaleClick(view : View){
        gender = 2
        view.setBackgroundResource(R.drawable.gender_female_selected_bg)
        binding.femaleCheck.visibility = View.VISIBLE

        binding.maleButton.setBackgroundResource(R.drawable.gender_male_bg)
        binding.maleCheck.visibility = View.INVISIBLE

        updateSubmitButton()
    }

    /**
     * 生日
     */
    private fun onBirthDayClick(view : View){
        DatePicker(this, "请选择出生日期",object : DatePicker.OnDateSetListener {
            override fun onDateSet(year: Int, month: Int, day: Int) {
                Log.i("timePickerCustom", "$year------$month--------$day")
                binding.birthDayText.setText("$year 年${month} 月${day} 日")

                var calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, year)
                // Calendar.MONTH is 0-based, so the picker's month is treated as 1-based: a month
                // of 3 is stored as 2, which Calendar reads as March.
                calendar.set(Calendar.MONTH, month - 1)
                calendar.set(Calendar.DAY_OF_MONTH, day)
                // The calendar keeps the current clock time from getInstance, so the string
                // carries the time of the tap after the chosen date, for example 1990-03-15
                // 14:07:32.
                val formatter: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                birthDay = formatter.format(calendar.time)
                Log.i("timePickerCustom", "birthDay: $birthDay")

                updateSubmitButton()
            }
        }).show()
    }

    /**
     * 完成
     */
    private fun onNextClick(view : View){
        // Both guards return silently, because the next button is only restyled and never
        // disabled; taps before both values are set do nothing.
        if (gender != 1 && gender != 2){
            return
        }
        if (birthDay == null){
            return
        }

        var liveData = loginRepository.addBaseInfo(AddBaseInfoRequestBody(gender, birthDay!!))
        // A failed response only logs msg and leaves the user on this screen.
        liveData.observe(this){
            it.msg?.let { msg -> Log.d(tag, msg) }
            if (it.isSuccess()){
                // These flags are written only after the server accepts the data.
                AppCacheStore.store.encode("sexFlag", true)
                AppCacheStore.store.encode("birthDayFlag", true)

                val userInfoLiveData = userInfoRepository.getUserInfo()

                userInfoLiveData.observe(this){
                    if (it.isSuccess()){
                        if (it.data == null){
                            ToastUtil.show("获取用户信息异常")
                        }else{
                            AppCacheStore.store.encode("user_info", it.data)
                        }
                    }

                    // Navigation follows the user-info response whatever its outcome: a failure or
                    // null data still leads to the main screen, and only null data shows a toast.
                    TheRouter.build("http://app.example/app/main").navigation(this)
                    finish()
                }
            }
        }
    }

    /**
     * 更新按钮状态
     */
    private fun updateSubmitButton() {
        // The clickable style needs both a valid gender and a birth date; any other combination
        // keeps the inactive background.
        if (gender == 1 || gender == 2) {
            if (null != birthDay) {
                binding.nextButton.setBackgroundResource(R.drawable.button_clickable_bg)
            } else {
                binding.nextButton.setBackgroundResource(R.drawable.button_not_clickable_bg)
            }
        } else {
            binding.nextButton.setBackgroundResource(R.drawable.button_not_clickable_bg)
        }
    }

}
