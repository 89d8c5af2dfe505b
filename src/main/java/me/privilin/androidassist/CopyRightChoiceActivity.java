package me.privilin.androidassist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class CopyRightChoiceActivity extends AppBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copyright_choice);
        initView();
        setParent(findViewById(R.id.main));
    }

    private void initView() {
        findViewById(R.id.download_back).setOnClickListener(this);
        findViewById(R.id.rl_agreement).setOnClickListener(this);
        findViewById(R.id.rl_copyright).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The intent is built on every click, including back, where it is not used;
        // FLAG_ACTIVITY_NEW_TASK is set on it before the destination is chosen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (v.getId()) {
            case R.id.download_back:

                finish();
                break;
            case R.id.rl_agreement:
                intent.putExtra("url",
                        "http://www.assistant.example/Api/cms/serviceAgreement");
                intent.setClass(this, CopyrightActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_copyright:

                intent.putExtra("url",
                        "http://www.assistant.example/Api/cms/copyright");
                intent.setClass(this, CopyrightActivity.class);
                startActivity(intent);

                break;

        }
    }
}
