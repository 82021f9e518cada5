/* Replacement for the citylist library (not served): the city list, its items and data. */
package com.liucanwen.citylist.data;

import com.liucanwen.citylist.model.CityItem;
import com.liucanwen.citylist.widget.ContactItemInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityData {
    private static final String[][] CITIES = {
            {"北京", "beijing"}, {"上海", "shanghai"}, {"广州", "guangzhou"}, {"深圳", "shenzhen"},
            {"天津", "tianjin"}, {"重庆", "chongqing"}, {"成都", "chengdu"}, {"杭州", "hangzhou"},
            {"南京", "nanjing"}, {"武汉", "wuhan"}, {"西安", "xian"}, {"长沙", "changsha"},
            {"郑州", "zhengzhou"}, {"济南", "jinan"}, {"青岛", "qingdao"}, {"大连", "dalian"},
            {"沈阳", "shenyang"}, {"哈尔滨", "haerbin"}, {"长春", "changchun"}, {"石家庄", "shijiazhuang"},
            {"太原", "taiyuan"}, {"合肥", "hefei"}, {"福州", "fuzhou"}, {"厦门", "xiamen"},
            {"南昌", "nanchang"}, {"昆明", "kunming"}, {"贵阳", "guiyang"}, {"南宁", "nanning"},
            {"海口", "haikou"}, {"兰州", "lanzhou"}, {"银川", "yinchuan"}, {"西宁", "xining"},
            {"乌鲁木齐", "wulumuqi"}, {"拉萨", "lasa"}, {"呼和浩特", "huhehaote"}, {"苏州", "suzhou"},
            {"无锡", "wuxi"}, {"宁波", "ningbo"}, {"温州", "wenzhou"}, {"佛山", "foshan"},
            {"东莞", "dongguan"}, {"珠海", "zhuhai"}};

    /** Every city, ordered by pinyin. */
    public static List<ContactItemInterface> getSampleContactList() {
        List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
        for (String[] city : CITIES) {
            list.add(new CityItem(city[0], city[1]));
        }
        Collections.sort(list, new Comparator<ContactItemInterface>() {
            @Override
            public int compare(ContactItemInterface a, ContactItemInterface b) {
                return ((CityItem) a).getFullName().compareTo(((CityItem) b).getFullName());
            }
        });
        return list;
    }
}
