/*
 * Resolves a chat username to display info by searching the application's doctor and waiter maps.
 * It also loads avatars into ImageViews with Picasso, choosing the placeholder by username or by
 * rank.
 */
package com.dranolia.chat.utils;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.applib.model.DoctorInfo;
import com.easemob.applib.model.Waiter;
import com.dranolia.chat.Constant;
import com.dranolia.chat.MytApplication;
import com.dranolia.chat.domain.User;
import com.melnovik.chat.R;
import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.Map;

/**
 * 用户信息及头像工具
 * 
 */
public class UserUtils {

    /**
     * 根据username获取相应user
     * 
     * @param username
     * @return
     */
    public static DoctorInfo getUserInfo(String username) {
        // Doctors are matched on userName and waiters on loginName. A waiter match replaces any
        // doctor match, so a name found in both maps yields the waiter-derived info. The result is
        // never null: with no match, an empty DoctorInfo is returned. username must be non-null
        // once either map has entries.
        Map<DoctorInfo, DoctorInfo> users = MytApplication.getInstance().getDoctorList();
        Iterator<DoctorInfo> keys = users.keySet().iterator();
        DoctorInfo user = null;
        while (keys.hasNext()) {
            DoctorInfo doctor = keys.next();
            if (username.equals(doctor.getUserName())) {
                user = users.get(doctor);
                break;
            }
        }
        Map<Waiter, Waiter> waiters = MytApplication.getInstance().getWaiterList();
        Iterator<Waiter> keyWaiter = waiters.keySet().iterator();
        Waiter waiter = null;
        while (keyWaiter.hasNext()) {
            Waiter wit = keyWaiter.next();
            if (username.equals(wit.getLoginName())) {
                waiter = waiters.get(wit);
                // Only the head picture and nick are copied; the other DoctorInfo fields keep
                // their defaults.
                user = new DoctorInfo();
                user.setHeadPic(waiter.getHeadPic());
                // The nick is the waiter's user name (用户名).
                user.setNick(waiter.getUserName());
                break;
            }
        }

        if (user == null && waiter == null) {
            user = new DoctorInfo();
        }
        return user;
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        DoctorInfo user = getUserInfo(username);
        if (user != null) {
            // The placeholder depends on username: the secretary account shows service_icon, the
            // add-by-number entry shows phone_icon, and anyone else shows doctor_icon, while
            // Picasso fetches the head picture.
            if (Constant.SECRETARY.equals(username)) {
                Picasso.with(context).load(user.getHeadPic()).placeholder(R.drawable.service_icon)
                        .into(imageView);
            } else if (Constant.ADDPATIENTSBYNUMBER.equals(username)) {
                Picasso.with(context).load(user.getHeadPic()).placeholder(R.drawable.phone_icon)
                        .into(imageView);
            } else {
                Picasso.with(context).load(user.getHeadPic()).placeholder(R.drawable.doctor_icon)
                        .into(imageView);
            }

        } else {
            Picasso.with(context).load(R.drawable.default_avatar).into(imageView);
        }
    }

    public static void setUserAvatar(Context context, int rank, ImageView imageView) {
        // Loads the avatar of a freshly constructed User, so only rank changes the result: rank 1
        // gives service_icon, rank 3 gives phone_icon, and any other value, such as 2, gives
        // assistant.
        User user = new User();
        if (rank == 1) {
            Picasso.with(context).load(user.getAvatar()).placeholder(R.drawable.service_icon)
                    .into(imageView);
        } else if (rank == 3) {
            Picasso.with(context).load(user.getAvatar()).placeholder(R.drawable.phone_icon)
                    .into(imageView);
        } else {
            Picasso.with(context).load(user.getAvatar()).placeholder(R.drawable.assistant)
                    .into(imageView);
        }
    }

}
