/*
 * One method, so a lambda can take the result and the untyped list.
 */
package billing;

import com.android.billingclient.api.e_2;

import java.util.List;

/** Receives a product list query's result. */
public interface ProductListCallback {
    void onResult(e_2 result, List list);
}
