/*
 * Shows a support contact form in which the user picks a category and a topic from two hinted
 * spinners, fills in name, email and message, and sends them to the backend feedback endpoint.
 * Choosing a category loads that category's topic list from a numbered string-array resource. On
 * submit, both spinner positions are mapped through the HelpCategory and HelpTopic enums to the
 * keys sent to the server. The usesAccountEmail flag, set by updateAccountEmail when the view is
 * created and after each successful send, decides whether the email comes from the account or from
 * the typed field.
 */
package de.miralor.applike.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import de.miralor.applike.R;
import de.miralor.applike.SpinnerWithHint;
import de.miralor.applike.dialogfragments.AppLikeDialog;

import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.AuthResultListener;
import unnamed.BackendClient;
import unnamed.ButterKnifeFragment;
import unnamed.RequestParams;
import unnamed.TextFormatter;

/**
 * This Fragment displays our forms for feedback and support requests.
 */
public class MainActivity_ContactFragment extends ButterKnifeFragment {
  /**
   * Built in onCreateView inside the catch-all block; the send callbacks check for null because
   * that block may have failed before assigning them.
   */
  AppLikeDialog messageSentDialog;
  AppLikeDialog messageFailedDialog;

  @BindView(R.id.contact_scroll_view)
  ScrollView contactScrollView;

  @BindView(R.id.contact_name)
  EditText nameBox;

  @BindColor(R.color.app_yellow)
  int selectedColor;

  @BindColor(R.color.light_grey)
  int defaultColor;

  @BindView(R.id.contact_email)
  EditText emailBox;

  @BindView(R.id.contact_email_layout)
  RelativeLayout emailBoxLayout;

  @BindView(R.id.contact_send_message_field)
  EditText sendMessageBox;

  @BindView(R.id.contact_send_message_button)
  Button sendMessageButton;

  @BindView(R.id.help_center_category)
  SpinnerWithHint categorySpinner;

  @BindView(R.id.category_hr)
  View categoryUnderline;

  @BindView(R.id.help_center_topic)
  SpinnerWithHint topicSpinner;

  @BindView(R.id.topic_hr)
  View topicUnderline;

  /**
   * True when the backend's user has a non-empty email, in which case sendMessage uses that
   * address and ignores the email box.
   */
  private boolean usesAccountEmail;

  /**
   * When the account email is null or empty, the name and email boxes are cleared and the email
   * row is shown so an address can be typed. This runs at view creation and after every successful
   * send, so a send without an account email also empties both boxes.
   */
  final void updateAccountEmail() {
    if (BackendClient.getInstance(getActivity()).getAndroidUser().getEmail() != null && !BackendClient.getInstance(getActivity()).getAndroidUser().getEmail().isEmpty()) {
      usesAccountEmail = true;
    } else {
      usesAccountEmail = false;
      nameBox.setText(null);
      emailBox.setText(null);
      emailBoxLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Posting defers the scroll until pending UI work has run, so getBottom reflects the laid-out
   * position; the view's bottom edge, in its parent's coordinates, is scrolled to the top.
   */
  private void scrollToView(final View view) {
    contactScrollView.post(new Runnable() {
      @Override
      public void run() {
        contactScrollView.smoothScrollTo(0, view.getBottom());
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Views are bound first; everything after runs inside one catch-all, so a failure is logged
    // and the inflated view is still returned.
    View v = bindLayout(inflater, container, R.layout.inner_fragment_contact_make_new_row);

    try {
      categorySpinner.setListener(new SpinnerWithHint.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int pos) {
          // Topic arrays are found by name, so position 2 gives help_center_topics_2, and
          // getIdentifier yields 0 if none exists. Resetting the topic to -1 forces a fresh pick,
          // which sendMessage checks for.
          String resourceString = "help_center_topics_" + String.valueOf(pos);
          int resID = getResources().getIdentifier(resourceString, "array", getContext().getPackageName());
          topicSpinner.setEntriesId(resID);
          topicSpinner.setEnabled(true);
          topicSpinner.setSelection(-1);
        }
      });

      messageSentDialog = AppLikeDialog.getDialog("message_sent_dialog", R.layout.alert_game_played, getString(R.string.main_screen_contact_sent_title), getString(R.string.main_screen_contact_sent_message), getString(R.string.ok));
      messageSentDialog.setImage(R.drawable.ic_stat_applike);
      messageFailedDialog = AppLikeDialog.getDialog("message_failed_dialog", R.layout.alert_game_played, getString(R.string.main_screen_contact_failed_title), getString(R.string.main_screen_contact_failed_sending),
          getString(R.string.ok));
      messageFailedDialog.setImage(R.drawable.ic_stat_applike);
      messageSentDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
        @Override
        public void onClick(int which) {
          messageSentDialog.getDialog().dismiss();
        }
      });
      messageFailedDialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
        @Override
        public void onClick(int which) {
          messageFailedDialog.getDialog().dismiss();
        }
      });

      // A caller can prefill the message field through the display_text argument.
      Bundle bundle = getArguments();
      if (bundle != null) {
        if (bundle.containsKey("display_text")) {
          sendMessageBox.setText(bundle.getString("display_text"));
        }
      }

      updateAccountEmail();

      setHasOptionsMenu(true);
    } catch (Throwable e) {
      AppLog.wtf("Fatal error: could not create view of MainActivity_ContactFragment: ", e, getActivity());
    }
    return v;
  }

  @OnTouch(R.id.help_center_category)
  public boolean onTouchCategory(MotionEvent motionEvent) {
    // While pressed, the underline turns yellow and 2dp thick; on release or cancel it returns to
    // grey and 1dp and the spinner's error is cleared. At density 3.0 these are 6px and 3px.
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        categoryUnderline.setBackgroundColor(selectedColor);

        float thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams layoutParams = categoryUnderline.getLayoutParams();
        layoutParams.height = Math.round(thickness);
        categoryUnderline.setLayoutParams(layoutParams);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        categoryUnderline.setBackgroundColor(defaultColor);

        thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        layoutParams = categoryUnderline.getLayoutParams();
        layoutParams.height = Math.round(thickness);
        categoryUnderline.setLayoutParams(layoutParams);
        categorySpinner.setError(null);
        break;
    }
    // Returning false leaves the event unconsumed, so the spinner still handles the touch itself.
    return false;
  }

  @OnTouch(R.id.help_center_topic)
  public boolean onTouchTopic(MotionEvent motionEvent) {
    // Same highlight for the topic underline, but here the pixel height is cast to int, which
    // truncates: at density 1.5, 1dp gives 1.5 and becomes 1px.
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        topicUnderline.setBackgroundColor(selectedColor);

        float thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams layoutParams = topicUnderline.getLayoutParams();
        layoutParams.height = (int) thickness;
        topicUnderline.setLayoutParams(layoutParams);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        topicUnderline.setBackgroundColor(defaultColor);

        thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        layoutParams = topicUnderline.getLayoutParams();
        layoutParams.height = (int) thickness;
        topicUnderline.setLayoutParams(layoutParams);
        topicSpinner.setError(null);
        break;
    }
    return false;
  }

  @OnClick(R.id.contact_send_message_button)
  public void sendMessage(View view) {
    AppLog.logUserEvent("contact_fragment_on_create_view_send_message_button_clicked", getActivity());

    String email;

    // The account address takes precedence over the typed one whenever usesAccountEmail is set.
    if (usesAccountEmail) {
      email = BackendClient.getInstance(getActivity()).getAndroidUser().getEmail();
    } else {
      email = emailBox.getText().toString();
    }

    String message = sendMessageBox.getText().toString();
    String name = nameBox.getText().toString();

    // Checks run in a fixed order (category, topic, name, email, message), and the first failure
    // marks its field and returns without sending. A spinner position of -1 means nothing is
    // selected. Later branches clear errors on other fields so only the current problem stays
    // visible.
    if (categorySpinner.getSelectedItemPosition() == -1) {
      scrollToView(categorySpinner);
      categorySpinner.setError("");
      return;
    } else if (topicSpinner.getSelectedItemPosition() == -1) {
      scrollToView(topicSpinner);
      topicSpinner.setError("");
      return;
    } else if (name.isEmpty()) {
      nameBox.setError(getString(R.string.auth_field_empty));
      nameBox.requestFocus();
      return;
    } else if (!TextFormatter.validateEmail(email)) {
      emailBox.setError(getString(R.string.auth_email_invalid));
      emailBoxLayout.requestFocus();
      sendMessageBox.setError(null);
      categorySpinner.setError(null);
      topicSpinner.setError(null);
      return;
    } else if (message.isEmpty()) {
      sendMessageBox.setError(getString(R.string.main_screen_contact_message_empty));
      sendMessageBox.requestFocus();
      categorySpinner.setError(null);
      topicSpinner.setError(null);
      return;
    } else {
      nameBox.setError(null);
      categorySpinner.setError(null);
      topicSpinner.setError(null);
      sendMessageBox.setError(null);
    }

    // Spinner positions index straight into the enum declaration order. For example, category 2
    // with topic 1 gives "payouts" and "giftcards".
    int categoryPosition = categorySpinner.getSelectedItemPosition();
    String category = HelpCategory.values()[categoryPosition].key;

    categoryPosition = categorySpinner.getSelectedItemPosition();
    int topicPosition = topicSpinner.getSelectedItemPosition();
    String topic = HelpCategory.values()[categoryPosition].topics.topicKeys[topicPosition];

    // The button stays disabled until either callback runs, so one pending request can't be sent
    // again from it.
    sendMessageButton.setEnabled(false);

    RequestParams params = new RequestParams();
    params.put("name", name);
    params.put("email", email);
    params.put("category", category);
    params.put("topic", topic);
    params.put("message", message);

    // Both callbacks re-enable the button and show the matching dialog; failures are also logged.
    BackendClient.getInstance(getActivity()).sendData(getActivity(), "/api/mobile/user/feedback", params, new AuthResultListener() {
      @Override
      public void onError(Exception exception) {
        sendMessageButton.setEnabled(true);

        if (messageFailedDialog != null) {
          messageFailedDialog.show(getFragmentManager(), "");
        }

        AppLog.error("An error occurred while sending Feedback: ", exception, getActivity());
      }

      @Override
      public void onSuccess(int statusCode, JSONObject json) {
        sendMessageButton.setEnabled(true);

        if (messageSentDialog != null) {
          messageSentDialog.show(getFragmentManager(), "");
        }
        // updateAccountEmail also clears the email box when no account address exists.
        sendMessageBox.setText("");
        nameBox.setText("");
        updateAccountEmail();
        AppLog.debug("Feedback sent!");
      }
    });
  }

  /**
   * Maps each category spinner position, by ordinal, to the key sent as category and to that
   * category's topic keys.
   */
  enum HelpCategory {
    CATEGORY_0("general", HelpTopic.CATEGORY_0),
    CATEGORY_1("mCoins", HelpTopic.CATEGORY_1),
    CATEGORY_2("payouts", HelpTopic.CATEGORY_2),
    CATEGORY_3("registration", HelpTopic.CATEGORY_3),
    CATEGORY_4("account", HelpTopic.CATEGORY_4),
    CATEGORY_5("affiliate", HelpTopic.CATEGORY_5);

    public String key;
    public HelpTopic topics;

    HelpCategory(String key, HelpTopic topics) {
      this.key = key;
      this.topics = topics;
    }
  }

  /**
   * Topic keys per category, indexed by topic spinner position. Each list's order and length must
   * match the entries of the help_center_topics array with the same number, or the lookup in
   * sendMessage picks the wrong key or goes out of bounds.
   */
  enum HelpTopic {
    CATEGORY_0("applike", "partner", "performance"),
    CATEGORY_1("booking", "inactivity"),
    CATEGORY_2("paypal", "giftcards", "payment"),
    CATEGORY_3("option"),
    CATEGORY_4("verification", "update"),
    CATEGORY_5("invite", "reward");

    public String[] topicKeys;

    HelpTopic(String... topicKeys) {
      this.topicKeys = topicKeys;
    }
  }
}
