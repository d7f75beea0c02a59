/*
 * Lets the user pick one matching zip from the download folder and hands it to ZipActivity for
 * extraction into the skin directory. onCreate fills files once, newest first, before the adapter
 * is attached; the spinner's selection callback copies the chosen entry into file, and onClick
 * reads file to build the intent.
 */
package jalvavia.nonameinstallhelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkinInstallActivity extends BaseActivity implements View.OnClickListener {

    private Spinner skinSpinner;
    private Button installButton;

    /**
     * Backing list for the adapter, filled only in onCreate; the adapter reads it live but is not
     * notified of later changes.
     */
    private List<File> files = new ArrayList<>();

    /**
     * Current selection; stays null until onItemSelected runs with a valid position, which cannot
     * happen while the list is empty.
     */
    private File file;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when no recycled row is offered, then rebinds the text either way.
                convertView = View.inflate(SkinInstallActivity.this, R.layout.spinner_text_item, null);
            }
            TextView textView = convertView.findViewById(R.id.item_text);
            textView.setText(files.get(position).getName());
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_install);

        initView();

        File dir = NonameUtils.getQQDownloadDirectory();
        files.addAll(NonameUtils.fileFilter(dir, new NonameUtils.Filter<File>() {
            @Override
            public boolean filter(File file) {
                // Keeps entries whose names contain both literal markers and end in .zip;
                // directories with such names also pass, since no isFile check is made here.
                return file.getName().contains("安装器兼容") && file.getName().contains("皮肤") && file.getName().endsWith(".zip");
            }
        }));
        skinSpinner.setAdapter(adapter);

        skinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rejects positions outside the list so file never takes an out-of-range index.
                if (position < 0 || files.size() <= 0 || files.size() <= position) {
                    return;
                }
                file = files.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initView() {
        skinSpinner = findViewById(R.id.skin_spinner);
        installButton = findViewById(R.id.install_button);
        installButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.install_button) {
            if (file == null) {
                showShortToast("未选择文件！");
                return;
            }
            File toDir = NonameUtils.getNonameSkinDirectory();
            if (!toDir.exists()) {
                // Creates missing parent folders too, so the target exists before extraction
                // starts.
                toDir.mkdirs();
            }
            Intent intent = new Intent(this, ZipActivity.class);
            // Absolute paths are passed as extras under the keys fromPath and toPath.
            intent.putExtra("fromPath", file.getAbsolutePath());
            intent.putExtra("toPath", toDir.getAbsolutePath());
            startActivity(intent);
        }
    }
}
