// Stand-in for the sign-in service the app signs users in with: no sign-in provider here. A plain
// screen takes an e-mail, posts the profile to the API's user endpoint and stores the user.
package standin.signin;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selmetix.plus.R;
import com.selmetix.plus.api.ApiClient;
import com.selmetix.plus.api.UserAuthResponse;
import com.selmetix.plus.data.UserRepository;
import com.selmetix.plus.user.UserProfile;
import com.selmetix.plus.util.BaseUrlProvider;

import retrofit2.Response;

public class SignInActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        final EditText emailView = findViewById(R.id.sign_in_email);
        findViewById(R.id.sign_in_button).setOnClickListener(v -> {
            String email = emailView.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(this, R.string.email_required, Toast.LENGTH_LONG).show();
                return;
            }
            new Thread(() -> signIn(email)).start();
        });
    }

    private void signIn(String email) {
        boolean saved = false;
        try {
            Response<UserAuthResponse> response =
                    ApiClient.create(BaseUrlProvider.getBaseUrl()).authUser(new UserProfile(email)).execute();
            if (response.isSuccessful() && response.body() != null) {
                saved = UserRepository.saveUser(getApplicationContext(), response.body().getId(), email,
                        null, null, null);
            }
        } catch (Exception e) {
            saved = false;
        }
        final boolean signedIn = saved;
        runOnUiThread(() -> {
            if (signedIn) {
                setResult(RESULT_OK);
            } else {
                Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
            }
            finish();
        });
    }
}
