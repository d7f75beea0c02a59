/*
 * Start screen. It asks for storage write permission where runtime permissions apply, then reports
 * whether the download directory and the game directory were found. Each button opens one install
 * screen, but only after checkInstallPrepared re-confirms both directories on that click. The
 * status text is set by afterPermissionGranted on grant or by afterPermissionReject on denial.
 */
package jalvavia.nonameinstallhelper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private Button mainInstall;
    private Button extensionInstall;
    private Button decadeInstall;
    private Button xuanwuInstall;
    private LinearLayout mainButtons;
    private TextView mainStatusText;

    private Button decadeCardInstall;
    private Button skinInstall;
    private Button bigSkinInstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();

        // Above LOLLIPOP_MR1 means API 23 and later, where this permission must be granted at
        // runtime. Older versions grant it at install time and go straight to the status check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The outcome arrives later in onRequestPermissionsResult; 100 is the request code
                // passed to the system.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else {
                afterPermissionGranted();
            }
        } else {
            afterPermissionGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is read. An empty results
        // array counts as a denial.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 申请到权限
            afterPermissionGranted();
        } else {
            // 拒绝权限申请
            afterPermissionReject();
        }
    }

    private void afterPermissionReject() {
        mainStatusText.setText("没有所需要的权限！");
    }

    /**
     * Builds two lines, one per directory. Each line shows either the found text or the not-found
     * text with a hint.
     */
    private void afterPermissionGranted() {
        StringBuilder builder = new StringBuilder();
        builder.append("QQ文件夹：");
        if (NonameUtils.qqDownloadDirectoryExist()) {
            builder.append("正常，可检测到");
        } else {
            builder.append("未检测到，可能未安装QQ");
        }
        builder.append("\n");
        builder.append("无名杀（青松版）文件夹：");
        if (NonameUtils.nonameDirectoryExist()) {
            builder.append("正常，可检测到");
        } else {
            builder.append("未检测到，请安装【无名杀_Android（青松版）.apk】，并至少打开一次应用！");
        }
        mainStatusText.setText(builder.toString());
    }

    private void initView() {
        title = findViewById(R.id.title);
        mainButtons = findViewById(R.id.main_buttons);
        mainStatusText = findViewById(R.id.main_status_text);
        mainInstall = findViewById(R.id.main_install);
        mainInstall.setOnClickListener(this);
        extensionInstall = findViewById(R.id.extension_install);
        extensionInstall.setOnClickListener(this);
        decadeInstall = findViewById(R.id.decade_install);
        decadeInstall.setOnClickListener(this);
        xuanwuInstall = findViewById(R.id.xuanwu_install);
        xuanwuInstall.setOnClickListener(this);
        // Red text sets this button apart from the other entries.
        xuanwuInstall.setTextColor(Color.RED);

        decadeCardInstall = findViewById(R.id.decade_card_install);
        skinInstall = findViewById(R.id.skin_install);
        decadeCardInstall.setOnClickListener(this);
        skinInstall.setOnClickListener(this);
        bigSkinInstall = findViewById(R.id.big_skin_install);
        bigSkinInstall.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Runs before the switch, so every button is blocked while either directory is missing.
        // The check repeats on each click instead of reusing the status shown at startup.
        if (!checkInstallPrepared()) {
            return;
        }

        switch (view.getId()) {
            case R.id.main_install:
                startActivity(new Intent(this, MainInstallActivity.class));
                break;
            case R.id.extension_install:
                startActivity(new Intent(this, ExtensionActivity.class));
                break;
            case R.id.skin_install:
                startActivity(new Intent(this, SkinInstallActivity.class));
                break;
            case R.id.decade_card_install:
                startActivity(new Intent(this, DecadeCardInstallActivity.class));
                break;
            case R.id.big_skin_install:
                startActivity(new Intent(this, BigSkinAudioInstallActivity.class));
                break;
            // This entry has no screen of its own: it shows a hint toast and opens the extension
            // installer.
            case R.id.decade_install:
                showShortToast("请在群中下载十周年UI并按照此步骤安装！");
                startActivity(new Intent(this, ExtensionActivity.class));
                break;
            case R.id.xuanwu_install:
                startActivity(new Intent(this, XuanwuActivity.class));
                break;
        }
    }

    /**
     * 检查是否准备好安装
     *
     * @return true代表准备好
     */
    private boolean checkInstallPrepared() {
        boolean res = NonameUtils.nonameDirectoryExist() && NonameUtils.qqDownloadDirectoryExist();
        if (!res) {
            showShortToast("无名杀或QQ未检测到文件夹！无法进行下一步。");
        }
        return res;
    }
}
