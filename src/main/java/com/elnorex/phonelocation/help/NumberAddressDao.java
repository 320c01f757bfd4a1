/*
 * Looks up the carrier and region of a mobile number in a SQLite file named phone.db under the
 * given package's files directory. getLocation opens the database read-only and validates the
 * number. It then uses the number's first seven digits to find a row in the phones table and
 * follows that row's region id into the regions table to fill province, city and area. A number
 * that fails validation returns a bean with no fields set.
 */
package com.elnorex.phonelocation.help;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnorex.phonelocation.bean.NumberAddressBean;

public class NumberAddressDao {

    /*
     * 运营商：
     * 1 – 移动
     * 2 – 联通
     * 3 – 电信
     * 4 – 电信虚拟运营商
     * 5 – 联通虚拟运营商
     * 6 – 移动虚拟运营商
     * */
    public static NumberAddressBean getLocation(String number,String pkg) {
        NumberAddressBean bean = new NumberAddressBean();
        //指定数据库所在的位置
        String location = String.format("/data/data/%s/files/phone.db", pkg);
        //以只读方式开启数据库
        SQLiteDatabase db = SQLiteDatabase.openDatabase(location, null,
                SQLiteDatabase.OPEN_READONLY);
        // Accepts exactly 11 digits where the first is 1 and the second is 3, 4, 5, 7 or 8;
        // anything else skips both queries, but the database is still opened and closed.
        if (number.matches("^1[34578]\\d{9}$")) {//验证手机号码
            // The key is the seven-digit prefix, for example 13900001111 becomes 1390000.
            String sqlSearchNumber = "select * from phones where number=?";
            //1.7.对号码进行截取
            number = number.substring(0, 7);
            //1.8.数据库操作
            Cursor cursor = db.rawQuery(sqlSearchNumber,
                    new String[] { number });
            //1.9如果能查询到指定的号码,返回一个id
            if (cursor.moveToNext()) {
                // Only the first matching row is read; column 2 holds the carrier code and column
                // 3 the region id.
                String regionID = cursor.getString(3);
                //1.10,根据ID查询城市
                String sqlSearchArea = "select * from regions where id=?";
                int tel_type = cursor.getInt(2);
                // A carrier code outside 1 to 6 leaves the type unset.
                switch (tel_type) {
                    case 1:
                        bean.setType("移动");
                        break;
                    case 2:
                        bean.setType("联通");
                        break;
                    case 3:
                        bean.setType("电信");
                        break;
                    case 4:
                        bean.setType("电信虚拟运营商");
                        break;
                    case 5:
                        bean.setType("联通虚拟运营商");
                        break;
                    case 6:
                        bean.setType("移动虚拟运营商");
                        break;
                }

                Cursor cursorArea = db.rawQuery(sqlSearchArea,
                        new String[] { regionID });
                // Province, city and area come from columns 1, 2 and 4 of the first regions row;
                // if there is no row, they stay unset.
                if (cursorArea.moveToNext()) {
                    //1.11根据id获取城市
                    String city = cursorArea.getString(2);
                    String province = cursorArea.getString(1);
                    bean.setCity(city);
                    bean.setProvince(province);
                    String area = cursorArea.getString(4);
                    bean.setArea(area);
                }
                cursorArea.close();
            }
            cursor.close(); }else if(number.length()==3){
            if("110".equals(number)){

            }else  if("120".equals(number)){

            }
        }
        db.close();
        return bean;
    }
}
