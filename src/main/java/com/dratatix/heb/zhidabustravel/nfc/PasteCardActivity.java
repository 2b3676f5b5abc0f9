/*
 * Reads a transit card's number and balance over NFC. onCreate reports a missing or disabled
 * adapter and builds a PendingIntent back to this activity. While the activity is resumed,
 * foreground dispatch routes each tapped tag to onNewIntent, which runs readCard on a worker
 * thread and posts its text to tvCardInfo. readCard turns every outcome, success or failure, into
 * a message string.
 */
package com.dratatix.heb.zhidabustravel.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ui.activity.TopBaseActivity;
import com.dratatix.heb.zhidabustravel.util.StringUtil;

import java.io.IOException;
import java.util.Locale;

/**
 * 贴卡：公交卡贴近手机，经 NFC（IsoDep）读卡号和余额
 */
public class PasteCardActivity extends TopBaseActivity {

    /** 选择电子钱包应用（文件 1001） */
    private static final byte[] SELECT_PURSE = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x10, 0x01};
    /** 读余额（单位：分） */
    private static final byte[] GET_BALANCE = {(byte) 0x80, 0x5C, 0x00, 0x02, 0x04};

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private TextView tvCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paste_card);
        setTitleText("贴卡");
        tvCardInfo = (TextView) findViewById(R.id.tvCardInfo);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            tvCardInfo.setText("本机不支持NFC");
        } else if (!nfcAdapter.isEnabled()) {
            tvCardInfo.setText("请在系统设置中打开NFC");
        }
        // SINGLE_TOP makes the dispatched tag reach this running instance through onNewIntent
        // instead of starting another copy.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From Android 12 a PendingIntent must state its mutability; it is mutable here so the
        // system can add the tag extras to it.
        pendingIntent = PendingIntent.getActivity(this, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Null filters and tech lists let every tag type through while this screen is in
            // front; dispatch may only be enabled while the activity is resumed.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        tvCardInfo.setText("正在读卡，请勿移动卡片...");
        // 与卡片通信会阻塞，不在主线程进行
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = readCard(tag);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCardInfo.setText(text);
                    }
                });
            }
        }).start();
    }

    String readCard(Tag tag) {
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            return "不是公交卡，请换一张卡";
        }
        try {
            isoDep.connect();
            byte[] balance = null;
            // The balance is requested only after the select reply ends in 90 00; otherwise
            // balance stays null and the next check fails.
            if (isOk(isoDep.transceive(SELECT_PURSE))) {
                balance = isoDep.transceive(GET_BALANCE);
            }
            // Six bytes is the least a valid reply can hold: four bytes of balance followed by the
            // two-byte status word.
            if (!isOk(balance) || balance.length < 6) {
                return "读卡失败，请重新贴卡";
            }
            // A big-endian 32-bit amount in fen. The first byte is masked as a long so that a set
            // high bit does not make the sum negative. Example: bytes 00 00 27 10 give 10000 fen,
            // shown as 100.00元.
            long fen = ((balance[0] & 0xffL) << 24) | ((balance[1] & 0xff) << 16) | ((balance[2] & 0xff) << 8) | (balance[3] & 0xff);
            byte[] id = tag.getId();
            return "卡号：" + StringUtil.convertHexBytesToString(id, id.length)
                    + "\n余额：" + String.format(Locale.CHINA, "%.2f元", fen / 100.0);
        } catch (IOException e) {
            return "读卡失败，请重新贴卡";
        } finally {
            try {
                // Runs on every path, including a failed connect or transceive, so the tag is
                // always released.
                isoDep.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 响应以状态字 90 00 结尾 */
    static boolean isOk(byte[] response) {
        // Null replies, one-byte replies and replies with the wrong status all count as failure.
        return response != null && response.length >= 2
                && response[response.length - 2] == (byte) 0x90 && response[response.length - 1] == 0x00;
    }
}
