/*
 * An activity on FBYBaseActivity whose release hook does nothing.
 */
package com.zalrolix.fplib.workflow.edit;

import com.zalrolix.fplib.FBYBaseActivity;

public class EditorActivity extends FBYBaseActivity {

  @Override
  protected void release() {}

}
