/*
 * Shows a debug screen of four check boxes and broadcasts their state on the LiveEventBus. Any box
 * change rebuilds two Bundles from the current state of all four boxes and posts them under fixed
 * keys, one for account listeners and one for payment listeners. The test-environment box first
 * passes its new value to EggShellSetter.
 */
package com.pelnemex.common.business.utils.shell

import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.pelnemex.common.business.LayoutIds
import com.pelnemex.common.business.ResourceIds
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.event.LiveEventBus

class EggShellActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.common_business__activity_shell_egg)
        setupViews()
    }

    private fun setupViews() {
        val tvBack = findViewById<TextView>(ResourceIds.tv_back)
        val cbTestEnv = findViewById<CheckBox>(ResourceIds.cb_test_env)
        val cbAccountTestModel = findViewById<CheckBox>(ResourceIds.cb_account_test_model)
        val cbAccountCn = findViewById<CheckBox>(ResourceIds.cb_account_cn)
        val cbPaymentSandbox = findViewById<CheckBox>(ResourceIds.cb_payment_sandbox)


        tvBack.setOnClickListener { finish() }

        // Initial states are set before the listeners are attached, so nothing is posted when the
        // screen opens. Test and sandbox follow the debug flag, while the two account boxes start
        // at fixed values.
        cbTestEnv.isChecked = AppConfig.getMetaData().isDebugEnabled
        cbAccountTestModel.isChecked = false
        cbAccountCn.isChecked = true
        cbPaymentSandbox.isChecked = AppConfig.getMetaData().isDebugEnabled


        cbTestEnv.setOnCheckedChangeListener { _, isChecked ->
            EggShellSetter.setTestEnabled(isChecked)
            sendShellState(cbTestEnv, cbAccountTestModel, cbAccountCn, cbPaymentSandbox)
        }

        cbAccountTestModel.setOnCheckedChangeListener { _, _ ->
            sendShellState(cbTestEnv, cbAccountTestModel, cbAccountCn, cbPaymentSandbox)
        }

        cbAccountCn.setOnCheckedChangeListener { _, _ ->
            sendShellState(cbTestEnv, cbAccountTestModel, cbAccountCn, cbPaymentSandbox)
        }

        cbPaymentSandbox.setOnCheckedChangeListener { _, _ ->
            sendShellState(cbTestEnv, cbAccountTestModel, cbAccountCn, cbPaymentSandbox)
        }

    }

    private fun sendShellState(
        cbTestEnv: CheckBox,
        cbAccountTestModel: CheckBox,
        cbAccountCn: CheckBox,
        cbPaymentSandbox: CheckBox
    ) {
        // Both bundles carry the test-environment box under isTest; the account bundle adds the
        // two account boxes and the payment bundle adds the sandbox box.
        val accountBundle = Bundle()
        accountBundle.putBoolean("isTest", cbTestEnv.isChecked)
        accountBundle.putBoolean("isEggControl", cbAccountTestModel.isChecked)
        accountBundle.putBoolean("isCN", cbAccountCn.isChecked)

        val paymentBundle = Bundle()
        paymentBundle.putBoolean("isTest", cbTestEnv.isChecked)
        paymentBundle.putBoolean("isSandBox", cbPaymentSandbox.isChecked)

        // Both keys are posted on every change, even when only one bundle's content differs.
        LiveEventBus.get().with("AccountShellEgg").postValue(accountBundle)
        LiveEventBus.get().with("PaymentShellEgg").postValue(paymentBundle)
    }
}
