// Small working replacement for Firebase JobDispatcher's JobParameters interface, used because the library is not served here.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    /** Class name of the JobService that runs the job. */
    String getService();

    String getTag();

    Bundle getExtras();

    int[] getConstraints();
}
