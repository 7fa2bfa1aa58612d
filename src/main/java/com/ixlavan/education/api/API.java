/*
 * Collects the HTTP endpoint addresses the app calls, as public static strings that callers read
 * directly. The class declares two base prefixes first. Every endpoint string is formed by
 * appending a path to one of them, once, when the class is first initialized. The fields are
 * neither final nor recomputed, so reassigning a prefix later leaves the endpoint strings already
 * built unchanged. Any code can also overwrite a single endpoint at runtime.
 */
package com.ixlavan.education.api;

public class API {

    /**
     * Stands alone as a complete address; no other field in the class is derived from it.
     */
    public static String test = "http://www.site-one.example/wap.php?g=Wap&c=Travel&a=cityList";

    /**
     * Used only by marketGoodList; every other endpoint builds on Baseurl.
     */
    public static String textbaseurl = "http://api.backend-test.example:8000";
    /**
     * Prefix for every endpoint from uploadImg to the end of the class. Concatenation happens once
     * at class initialization, so assigning a new value here afterwards does not redirect those
     * endpoints.
     */
    public static String Baseurl = "http://app.backend-main.example";


    /**
     * The one endpoint built on textbaseurl rather than Baseurl, so it resolves against a
     * different host from all the others.
     */
    public static String marketGoodList = textbaseurl + "/home/market/contentlist";
    /**
     * From here on the paths are grouped by prefix, such as app_user_, app_index_, app_news_,
     * app_book_, app_video_, app_exe_ and app_exam_.
     */
    public static String uploadImg = Baseurl + "/app_user_faceimg";
    public static String home_config = Baseurl + "/app_index_home";
    public static String login = Baseurl + "/app_user_login";
    public static String userInfo = Baseurl + "/app_user_info";
    public static String register = Baseurl + "/app_user_regist";
    public static String getCode = Baseurl + "/app_index_mobilecode";
    public static String resetpswd = Baseurl + "/app_user_resetpswd";
    public static String msglist = Baseurl + "/app_user_msglist";
    public static String msgdel = Baseurl + "/app_user_msgdel";
    public static String editInfo = Baseurl + "/app_user_edit";
    public static String informationCat = Baseurl + "/app_news_catlist";
    public static String informationList = Baseurl + "/app_news_newslist";
    public static String informationDetail = Baseurl + "/app_news_view";
    public static String bookcatlist = Baseurl + "/app_book_catlist";
    public static String booklist = Baseurl + "/app_book_subjectlist";
    public static String bookdetail = Baseurl + "/app_book_subjectview";
    public static String addcollect = Baseurl + "/app_index_addcollect";
    public static String xiaojieDetail = Baseurl + "/app_book_sectionview";
    public static String book_mulu = Baseurl + "/app_book_chapterlist";
    public static String addNote = Baseurl + "/app_index_noteadd";
    public static String uploadpic = Baseurl + "/app_index_uploadpic";
    public static String adderror = Baseurl + "/app_book_sectionerroradd";
    public static String errorlist = Baseurl + "/app_book_sectionerrordata";
    public static String buyinfo = Baseurl + "/app_book_subjectpayview";
    /**
     * Appends the same path as sharecallback further down, so the two fields hold identical
     * strings.
     */
    public static String shareCallBack = Baseurl + "/app_book_subjectsharepaycallback";
    public static String classroom_cat = Baseurl + "/app_video_catlist";
    public static String classroom_list = Baseurl + "/app_video_subjectlist";
    public static String classroom_detail = Baseurl + "/app_video_subjectview";
    public static String video_detail = Baseurl + "/app_video_view";
    public static String add_comment = Baseurl + "/app_index_postadd";
    public static String commentlist = Baseurl + "/app_index_postlist";
    public static String notelist = Baseurl + "/app_index_notelist";
    /**
     * Practice endpoints use the app_exe_ prefix and exam endpoints use app_exam_. The fields are
     * interleaved, so pairs like practiceCat and examCat sit next to each other.
     */
    public static String practiceCat = Baseurl + "/app_exe_catlist";
    public static String examCat = Baseurl + "/app_exam_catlist";
    public static String practiceList = Baseurl + "/app_exe_subjectlist";
    public static String examlist = Baseurl + "/app_exam_subjectlist";
    public static String examHomeList = Baseurl + "/app_exam_subjectview";
    public static String practiceHomeList = Baseurl + "/app_exe_subjectview";
    public static String sharecallback = Baseurl + "/app_book_subjectsharepaycallback";
    public static String book_Videolist = Baseurl + "/app_book_subjectvideo";
    public static String paper_preview = Baseurl + "/app_exam_paperview";
    public static String answer_car = Baseurl + "/app_exam_answeritemdata";
    public static String subject_detail = Baseurl + "/app_index_quesview";
    public static String answer_submit = Baseurl + "/app_exam_answersubmit";
    public static String answer_info = Baseurl + "/app_exam_answerinfo";
    public static String bangdan = Baseurl + "/app_exam_paperuserdata";
    public static String error_remove = Baseurl + "/app_index_quesremove";
    public static String found_index = Baseurl + "/app_index_find";
    public static String my_collectkey = Baseurl + "/app_user_collectkey";
    public static String reback = Baseurl + "/app_index_reback";
    public static String subject_search = Baseurl + "/app_index_quessearch";//试题搜索
    public static String my_error_question = Baseurl + "/app_user_errorquesdata";//我的错题列表
    public static String logout = Baseurl + "/app_user_loginout";//退出登录
    public static String collect_detail = Baseurl + "/app_user_collectdata";//我的收藏详细
    public static String mynote = Baseurl + "/app_user_notekey";//我的笔记
    public static String note_detail = Baseurl + "/app_user_notedata"; //笔记详情
    public static String xiaojie_search = Baseurl + "/app_book_sectionsearch"; //小结搜索
    public static String point_detail = Baseurl + "/app_index_pointview"; //我的积分详情
    public static String pay_weixin = Baseurl + "/app_index_perorderpay"; //微信学币充值
    public static String buy_list = Baseurl + "/app_user_subjectpaydata"; //购买列表
    public static String error_subkect_column = Baseurl + "/app_user_errorkey"; //更新错题
    public static String errordata = Baseurl + "/app_user_errordata"; //错题列表
}
