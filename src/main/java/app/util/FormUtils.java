/*
 * Backs form screens with short toasts, name-based layout and view lookup through ResourceUtil,
 * and email and password checks. Each check returns false at the first rule that fails and shows a
 * toast whose message id is looked up by name; isValidEmail tests the pattern alone, with no
 * toast.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 表单工具
 */
public abstract class FormUtils {

    public static void showToast(Context context,String message){
        Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context,int resId){
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Inflates with no parent, so the root element's layout_ attributes take effect only once the
     * view is added to a container.
     */
    public static View inflateLayout(LayoutInflater inflater,String layoutName){
        return inflater.inflate(ResourceUtil.getLayout(inflater.getContext(), layoutName), null);
    }

    /**
     * findViewById returns null when no view under convertView has that id.
     */
    public static View findViewByName(View convertView, String viewName){
        return convertView.findViewById(ResourceUtil.getId(convertView.getContext(), viewName));
    }

    public static void addView(ViewGroup parentView,View view){
        parentView.addView(view);
    }

    public static void clearViews(ViewGroup parentView){
        parentView.removeAllViews();
    }

    public static boolean checkEmail(Context context,String email)
    {
        if (TextUtils.isEmpty(email)) {
            showToastRes(context,ResourceUtil.getString(context,"quatetia_email_empty_error"));
            return false;
        }
        if (!isValidEmail(email)) {
            showToastRes(context,ResourceUtil.getString(context,"quatetia_email_format_error"));
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(String value)
    {
        boolean flag = false;
        String str = "";
        try
        {
            str = ".*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

            return Pattern.compile(str).matcher(value).matches();
        }
        catch (Exception ex) {}
        // Reached only when matching throws, as with a null value, so such input counts as
        // invalid.
        return flag;
    }

    public static boolean checkPassword(Context context,String password)
    {
        if (TextUtils.isEmpty(password)) {
            showToastRes(context,ResourceUtil.getString(context,"quatetia_passwd_empty_error"));
            return false;
        }
        if (password.length() < 6)
        {
            showToastRes(context,ResourceUtil.getString(context,"quatetia_common_passwd_length_err"));

            return false;
        }

        return true;
    }

    public static boolean checkStrictPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            showToastRes(context, ResourceUtil.getString(context, "quatetia_passwd_empty_error"));
            return false;
        }
        // The 10-character minimum applies only when a kr account center config exists and the
        // krAccountCenterEnable value is exactly "1"; otherwise the minimum is 6, as in
        // checkPassword.
        if(ConfigManager.getInstance().getKrAccountCenter() != null && "1".equals(SpUtils.getJsonConfigValue("krAccountCenterEnable"))){
            if (password.length() < 10) {
                showToastRes(context, ResourceUtil.getString(context, "quatetia_legal_passwd_length_err"));
                return false;
            }
        }else{
            if (password.length() < 6) {
                showToastRes(context, ResourceUtil.getString(context, "quatetia_common_passwd_length_err"));
                return false;
            }
        }
        return true;
    }
}
