/*
 * Collects a suggestion in a text box and rejects any insert with no character in the accepted
 * ranges, such as an emoji. beforeTextChanged saves the text and caret, and onTextChanged checks
 * what was inserted and restores the saved text if it is rejected. resetText makes the restore's
 * own change callbacks skip both steps. Submitting checks that text was entered and sends it to
 * the parking cloud; the page closes once it is taken.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.api.CloudParkingOkHttpRequest;

import okhttp3.Call;
import okhttp3.Response;

public class CPSuggestActivity extends AppCompatActivity {

    private EditText et_suggest; //意见或建议

    /**
     * State shared by the two watcher callbacks: the caret and the text before the pending change,
     * plus a flag that is set while the watcher's own setText runs.
     */
    private int cursorPos;
    private String textBeforeChange;
    private boolean resetText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpsuggest);
        initView();
    }

    private void initView() {
        TextView txtTitle = (TextView) findViewById(R.id.txt_topBar_title);
        et_suggest = (EditText) findViewById(R.id.et_suggest);
        et_suggest.addTextChangedListener(satcher);
    }

    /**
     * 点击事件集中处理
     *
     * @param v
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtn_topBar_back:
                CPSuggestActivity.this.finish();
                break;
            case R.id.btn_suggest: //提交意见或建议
                commitSuggest();
                break;
            default:
                break;
        }
    }

    /**
     * 提交意见或建议
     */
    private void commitSuggest() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus supplies the window token used to hide the keyboard, so a view must hold
        // focus when submitting.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘

        if (et_suggest.getText() == null | "".equals(et_suggest.getText().toString())) {
            Toast.makeText(this, "请先输入意见或建议！", Toast.LENGTH_SHORT).show();
            return;
        }
        CloudParkingOkHttpRequest.commitSuggest(et_suggest.getText().toString(), new JsonCallback<ResultObjNew<Object>>() {
            @Override
            public void onSuccess(ResultObjNew<Object> result, Call call, Response response) {
                if ("0".equals(result.getCode())) {
                    Toast.makeText(CPSuggestActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                    CPSuggestActivity.this.finish();
                } else {
                    Toast.makeText(CPSuggestActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //不允许输入表情
    private TextWatcher satcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!resetText) {
                try {
                    // Single-character changes are never checked. Longer inserts are cut out at
                    // the change start: inserting two chars at index 5 checks s[5, 7). If the
                    // bounds fail, that exception is caught and the text is kept.
                    if (count >= 2) { //表情符号的字符长度最小为2  
                        //提取输入的长度大于2的text  
                        CharSequence input = s.subSequence(start, start + count);
                        //新输入的内容不含普通字符，即为表情符号  
                        if (!containsNormalChar(input.toString())) {
                            resetText = true;
                            //是表情符号就将文本还原为输入表情符号之前的内容  
                            et_suggest.setText(textBeforeChange);
                            et_suggest.invalidate();
                            Toast.makeText(CPSuggestActivity.this, "暂不支持表情输入", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            } else {
                resetText = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!resetText) {
                cursorPos = et_suggest.getSelectionEnd();
                // 这里用s.toString()而不直接用s是因为如果用s， 那么，textBeforeChange和s在内存中指向的是同一个地方，  
                // 改变textBeforeChange.textBeforeChange也会跟着改变  
                textBeforeChange = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 检测是否含有普通（非表情）字符
     *
     * @param source
     * @return
     */
    public static boolean containsNormalChar(String source) {
        if (null == source | "".equals(source)) {
            return false;
        }

        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isNormalChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是普通（非表情）字符
     *
     * @param codePoint
     * @return
     */
    private static boolean isNormalChar(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
