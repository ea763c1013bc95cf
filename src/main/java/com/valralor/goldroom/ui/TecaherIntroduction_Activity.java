/*
 * Screen for editing an introduction text. The incoming "synopsis" extra fills the box, and
 * tapping complete hands the edited text back to the caller as the "Introduction" extra with
 * RESULT_OK.
 */
package com.valralor.goldroom.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valralor.goldroom.R;

public class TecaherIntroduction_Activity extends BaseActivity {

  @InjectView(R.id.edit_introduction)
  EditText editIntroduction;
  @InjectView(R.id.complete)
  TextView complete;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tecaher_introduction_);
    // Must come after setContentView, since injection looks up views in the layout just set; both
    // fields are null until this runs.
    ButterKnife.inject(this);
    String synopsis = getIntent().getStringExtra("synopsis");
    editIntroduction.setText(synopsis);
    complete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("Introduction", editIntroduction.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }

  @Override
  public void back(View v) {
    // Leaves without setting a result, so the caller receives the default cancelled result.
    finish();
  }
}
