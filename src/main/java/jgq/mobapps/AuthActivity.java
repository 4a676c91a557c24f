/*
 * Shows the licence authorization screen. onCreate binds the code input, button, progress bar,
 * error text and demo checkbox, then gives AuthClickListener mode 0 for the back button and mode 1
 * for authorize. setLoading switches the busy state. serverUrls is a public, mutable array of
 * candidate server addresses.
 */
package jgq.mobapps;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

import app.bridge.AuthClickListener;

public class AuthActivity extends AppCompatActivity {

    // Candidate server addresses
    public static final String[] serverUrls = {
        "http://203.0.113.10:9089",
        "htts://server.example",
        "http://192.168.1.2:9969"
    };
    // Runs and tests point every entry at a stand-in on this machine through this setting.
    static {
        String url = System.getProperty("mobapps.licence.url");
        // Arrays.fill overwrites all three entries in place, so every later read of serverUrls
        // sees that one address. With the property unset, the built-in entries stay.
        if (url != null) java.util.Arrays.fill(serverUrls, url);
    }
    public TextInputEditText authCodeInput;
    public Button authorizeButton;
    public ProgressBar progressBar;
    public TextView errorText;
    public CheckBox demoCheckBox;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        authCodeInput = findViewById(R.id.auth_code);
        authorizeButton = findViewById(R.id.authorize_button);
        errorText = findViewById(R.id.error_text);
        progressBar = findViewById(R.id.progress_bar);
        demoCheckBox = findViewById(R.id.demo_experience_checkbox);

        View backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new AuthClickListener(this, 0));

        authorizeButton.setOnClickListener(new AuthClickListener(this, 1));
    }

    /**
     * While loading, the button is disabled so a second tap cannot submit again, and its label
     * switches to the in-progress text. Passing false restores the idle label and re-enables it.
     */
    public final void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        authorizeButton.setEnabled(!loading);
        authorizeButton.setText(loading ? "授权中..." : "授权");
    }
}
