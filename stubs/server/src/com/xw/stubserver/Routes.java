package com.xw.stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * The route table: one line per call the app makes. open(path, handler) needs no session;
 * auth(path, handler) answers -31993 unless the body's sessionId is a live session.
 * Handlers: the generic kinds of Handlers over a collection, or a method of Computed.
 */
final class Routes {
    static final class Route {
        final Call.Handler handler;
        final boolean needsSession;

        Route(Call.Handler handler, boolean needsSession) {
            this.handler = handler;
            this.needsSession = needsSession;
        }
    }

    private final Map<String, Route> table = new HashMap<>();

    Routes() {
        // start: upgrade, log in, user
        open("app/checkUpgrade", Computed::checkUpgrade);
        open("user/login", Computed::login);
        open("user/autoLogin", Computed::login);
        open("user/logout", Computed::logout);
        auth("user/info", Computed::userInfo);
        // main screen
        auth("statistics/home", Computed::homeStatistics);
        auth("headlines/list", Handlers.list("headlines"));
        auth("top/rank", Computed::topRank);
        // components (W3): uploads
        auth("upload/image", Computed::uploadImage);
        // user and settings: account, profile, settings, messages, main screen
        open("user/sendCode", Computed::sendCode);
        open("user/register", Computed::register);
        open("user/resetPassword", Computed::resetPassword);
        open("user/checkDevice", Computed::checkDevice);
        auth("user/modifyPassword", Computed::modifyPassword);
        auth("user/changeCity", Computed::changeCity);
        auth("user/rebuildNickname", Computed::rebuildNickname);
        auth("user/updateProfile", Computed::updateProfile);
        auth("user/modifyPromoCode", Computed::modifyPromoCode);
        auth("user/memberInfo", Computed::memberInfo);
        auth("user/update", Handlers.update("accounts", "userId").by("userId"));
        auth("user/status", Handlers.setField("accounts", "userId", "status", "status").by("userId"));
        auth("user/feedback", Handlers.create("feedback").owner("userId").set("entrance", 0));
        auth("feedback/sendToCeo", Handlers.create("feedback").owner("userId").set("entrance", 1));
        auth("main/info", Computed::mainInfo);
        auth("statistics/deviceMark", Handlers.create("deviceMarks"));
        auth("statistics/share", Handlers.create("shareRecords").owner("userId"));
        auth("statistics/shop", Handlers.create("shopStatistics").owner("userId"));
        auth("statistics/reserve", Handlers.create("reserveStatistics").owner("userId"));
        auth("message/list", Computed::messageList);
        auth("message/read", Handlers.setConst("messages", "id", "status", 1));
        // recommendations: system resources (opportunity records), recommendations, résumé resources
        auth("resource/cities", Computed::resourceCities);
        auth("resource/match", Computed::resourceMatch);
        auth("resource/search", Computed::resourceSearch);
        auth("resource/detail", Handlers.detail("opportunity"));
        auth("resource/latest", Computed::resourceLatest);
        auth("resource/reference", Computed::resourceReference);
        auth("resource/mine", Handlers.list("opportunity").mine("creator"));
        auth("resource/update", Handlers.update("opportunity", "id"));
        auth("resource/recruitment/match", Computed::recruitmentMatch);
        auth("resource/resumes", Computed::resumeResources);
        auth("resource/resume", Computed::resumeByMobile);
        auth("resource/resume/set", Computed::resumeSet);
        auth("resource/resume/delete", Handlers.delete("resumeResources", "id"));
        auth("recommend/add", Computed::recommendAdd);
        auth("recommend/list", Handlers.list("recommendations"));
        auth("recommend/detail", Computed::recommendDetail);
        auth("recommend/check", Handlers.update("recommendations", "recommendId"));
        auth("recommend/cancel", Computed::recommendCancel);
        auth("recommend/remark", Computed::recommendRemark);
        auth("recommend/handle", Computed::recommendHandle);
        auth("recommend/remarks", Computed::recommendRemarks);
        auth("recommend/mine", Handlers.list("recommendations").mine("middlemanId"));
        auth("recommend/forMine", Handlers.list("recommendations").mine("receiverId"));
        auth("recommend/experience", Handlers.create("oppExperiences").owner("userId"));
        auth("recommend/recruitment/check", Computed::recruitmentCheck);
        auth("recommend/recruitment/add", Computed::recruitmentAdd);
        auth("recommend/recruitment/resume", Computed::recruitmentResume);
        // opportunities: lobby lists, workbench, details, typed remarks, kept invitations
        auth("opportunity/list", Opportunities::list);
        auth("opportunity/summary", Opportunities::summary);
        auth("opportunity/refresh", Handlers.update("opportunity", "opportunityId"));
        auth("opportunity/preSaleSummary", Opportunities::preSaleSummary);
        auth("opportunity/serviceSummary", Opportunities::serviceSummary);
        auth("opportunity/signedInfo", Opportunities::signedInfo);
        auth("opportunity/detail", Handlers.detail("opportunity", "opportunityId"));
        auth("opportunity/fragDetail", Opportunities::fragDetail);
        auth("opportunity/setShowMobile", Opportunities::setShowMobile);
        auth("recommendList/serviceSummary", Opportunities::recommendServiceSummary);
        auth("recommendList/list", Opportunities::recommendations);
        auth("invitation/addNotes", Opportunities::addNotes);
        auth("invitation/employees", Handlers.list("employees"));
        auth("invitation/retainList", Opportunities::retainList);
        auth("invitation/retain", Opportunities::retain);
        auth("invitation/retainUpdate", Opportunities::retain);
        // businesses: the business lobby, receiving, my businesses, give up / invalid,
        // postpone, quota, assistance, requirements recommended for a business
        auth("business/lobby", Businesses::lobby);
        auth("business/opportunity", Handlers.detail("opportunity", "opportunityId"));
        auth("business/receive", Businesses::receive);
        auth("business/quota", Businesses::quota);
        auth("business/myList", Businesses::myList);
        auth("business/myAssistList", Businesses::myAssistList);
        auth("business/myLeagueList", Leagues::myLeagues);
        auth("business/myAssistLeagueList", Leagues::myReceptions);
        auth("business/detail", Businesses::detail);
        auth("business/abort", Businesses::abort);
        auth("business/backToLobby", Businesses::backToLobby);
        auth("business/postpone", Businesses::postpone);
        auth("business/sendDownloadSms", Businesses::sendDownloadSms);
        auth("business/updateOpportunity", Businesses::updateOpportunity);
        auth("business/release", Businesses::release);
        auth("business/assist/apply", Businesses::assistApply);
        auth("business/assist/cancel", Businesses::assistCancel);
        auth("business/assist/abort", Businesses::assistAbort);
        auth("business/assist/take", Businesses::assistTake);
        auth("business/recommendRequirements", Businesses::recommendRequirements);
        auth("business/recruitmentRecommend", Businesses::recruitmentRecommend);
        auth("business/salesmanRecommendations", Handlers.list("recommendations").param("sourceId", "serviceId"));
        // résumé and certification: my résumé, my certifications
        auth("resume/get", Resumes::get);
        auth("resume/update", Resumes::update);
        auth("resume/refresh", Resumes::refresh);
        auth("resume/lock", Resumes::lock);
        auth("certification/list", Resumes::list);
        auth("certification/apply", Resumes::apply);
        auth("certification/identity", Resumes::identity);
        // services: lobby and hall, my services, details, take/abandon, lifecycle, records and remarks
        auth("service/lobby", Services::lobby);
        auth("service/hall", Services::hall);
        auth("service/mine", Services::mine);
        auth("service/cities", Services::cities);
        auth("service/myDetail", Services::myDetail);
        auth("service/hallDetail", Services::hallDetail);
        auth("service/take", Services::take);
        auth("service/abort", Services::abort);
        auth("service/cancelAbort", Services::cancelAbort);
        auth("service/release", Services::release);
        auth("service/delayInfo", Services::delayInfo);
        auth("service/delay", Services::delay);
        auth("service/pause", Services::pause);
        auth("service/close", Services::close);
        auth("service/reopen", Services::reopen);
        auth("service/history/list", Services::historyList);
        auth("service/history/mine", Services::historyMine);
        auth("service/history/add", Services::historyAdd);
        auth("service/history/update", Services::historyUpdate);
        auth("service/history/delete", Services::historyDelete);
        auth("service/remark/list", Services::remarkList);
        auth("service/remark/add", Services::remarkAdd);
        auth("service/remark/update", Services::remarkUpdate);
        auth("service/remark/delete", Services::remarkDelete);
        // resources and collections: collections, confirmations, representations, my publishes, résumé deliveries
        auth("collect/mine", Resources::collectMine);
        auth("collect/service", Resources::collectService);
        auth("collect/state", Resources::collectState);
        auth("collect/add", Resources::collectAdd);
        auth("collect/cancel", Resources::collectCancel);
        auth("resourceConfirm/list", Handlers.list("resourceConfirms").param("bizId", "opportunityId"));
        auth("resourceConfirm/add", Resources::confirmAdd);
        auth("representation/add", Handlers.create("representations").owner("userId").set("status", 0));
        auth("mypublish/list", Handlers.list("opportunity").mine("creator").ignore("isMyPublish"));
        auth("mypublish/detail", Resources::publishDetail);
        auth("resume/deliveries", Resources::deliveries);
        auth("resume/delivery", Resources::delivery);
        auth("resume/abandon", Resources::abandon);
        auth("resume/position", Resources::position);
        // audits and post-sale requests: supplementary achievements, allocations and
        // refunds of an opportunity; the audits (achievements, allocations, refunds, service delays
        // and pauses, contracts); reports of published information
        auth("achievement/add", Audits::addAchievement);
        auth("achievement/update", Audits::updateAchievement);
        auth("achievement/list", Audits::achievementList);
        auth("alloction/apply", Audits::allocationApply);
        auth("alloction/add", Audits::addAllocation);
        auth("alloction/list", Audits::allocationList);
        auth("refund/apply", Audits::refundApply);
        auth("refund/add", Audits::addRefund);
        auth("audit/achievementList", Audits::achievementAuditList);
        auth("audit/allocationList", Audits::allocationAuditList);
        auth("audit/refundList", Audits::refundAuditList);
        auth("audit/delayList", Audits::delayAuditList);
        auth("audit/pauseList", Audits::pauseAuditList);
        auth("audit/contractList", Audits::contractList);
        auth("audit/detail", Audits::detail);
        auth("audit/audit", Audits::audit);
        auth("audit/contractDetail", Audits::contractDetail);
        auth("audit/contract", Audits::contractAudit);
        auth("accuse/add", Audits::addAccuse);
        auth("accuse/list", Audits::accuseList);
        auth("accuse/detail", Audits::accuseDetail);
        auth("accuse/audit", Audits::auditAccuse);
        // quotes, ratings, orders and wallet: quoting and signing, ratings, reservation
        // orders (paying is the payment provider's: pay/notify is its word, only tests call it),
        // the wallet and payment certificates
        auth("price/adPositions", Quotes::adPositions);
        auth("price/get", Quotes::price);
        auth("price/bargain", Quotes::bargain);
        auth("price/rebate", Quotes::rebate);
        auth("price/autoPay", Quotes::autoPay);
        auth("sign/payOffline", Quotes::payOffline);
        auth("sign/details", Quotes::signDetails);
        auth("contract/byService", Quotes::contractByService);
        auth("contract/update", Quotes::contractUpdate);
        auth("rating/list", Orders::ratings);
        auth("rating/get", Orders::rating);
        auth("rating/add", Orders::addRating);
        auth("rating/update", Orders::updateRating);
        auth("order/list", Orders::list);
        auth("order/detail", Orders::detail);
        auth("order/servicePhone", Orders::servicePhone);
        auth("order/activities", Orders::activities);
        auth("order/create", Orders::create);
        auth("order/pay", Orders::pay);
        open("pay/notify", Orders::payNotify);
        auth("wallet/home", Wallets::home);
        auth("wallet/opportunities", Wallets::opportunities);
        auth("wallet/businesses", Wallets::businesses);
        auth("wallet/businessAmount", Wallets::businessAmount);
        auth("wallet/services", Wallets::services);
        auth("wallet/list", Wallets::list);
        auth("payCertificate/list", Wallets::certificates);
        auth("payCertificate/create", Wallets::createCertificate);
        auth("payCertificate/delete", Wallets::deleteCertificate);
        // publishing: step one's lock and checks of a mobile, publishing (and taking),
        // franchise brands
        auth("publish/lock", Publishes::lock);
        auth("publish/unlock", Publishes::unlock);
        auth("publish/checkOther", Publishes::checkOther);
        auth("publish/checkMobile", Publishes::checkMobile);
        auth("publish/add", Publishes::add);
        auth("publish/addAndTake", Publishes::addAndTake);
        auth("brand/create", Publishes::createBrand);
        auth("brand/list", Publishes::brands);
        // teams: my team and the joined one, popular teams and the search, a team's
        // details and editing, joining and quitting, members and applications, documents
        auth("team/info", Teams::info);
        auth("team/detail", Teams::detail);
        auth("team/update", Teams::update);
        auth("team/top", Teams::top);
        auth("team/search", Teams::search);
        auth("team/apply", Teams::apply);
        auth("team/cancelApply", Teams::cancelApply);
        auth("team/quit", Teams::quit);
        auth("team/statistic", Teams::statistic);
        auth("team/members", Teams::members);
        auth("team/member/handle", Teams::handle);
        auth("team/member/delete", Teams::deleteMember);
        auth("team/member/info", Teams::memberInfo);
        auth("team/article/list", Teams::articles);
        auth("team/article/add", Teams::addArticle);
        auth("team/article/delete", Teams::deleteArticle);
        // remarks and dynamics: an opportunity's remarks by source, mine, its customer's
        // other opportunities', a business's; adding, changing, deleting, the quote remark; a
        // service's dynamics, a conversation with a merchant, the headlines
        auth("remark/list", Remarks::list);
        auth("remark/mine", Remarks::mine);
        auth("remark/related", Remarks::related);
        auth("remark/business", Remarks::business);
        auth("remark/add", Remarks::add);
        auth("remark/update", Remarks::update);
        auth("remark/delete", Remarks::delete);
        auth("remark/bargain", Remarks::bargain);
        auth("dynamic/list", Remarks::dynamics);
        auth("dynamic/detail", Remarks::conversation);
        auth("dynamic/headLines", Remarks::headLines);
        // requirements, reservations and examples: searching and matching requirements,
        // a requirement's detail, refresh, edit and messages, recruitment positions and shops,
        // reservation shops and their products, examples and writing up cases
        auth("requirement/search", Requirements::search);
        auth("requirement/match", Requirements::match);
        auth("requirement/detail", Requirements::detail);
        auth("requirement/refresh", Requirements::refresh);
        auth("requirement/update", Requirements::update);
        auth("requirement/message", Requirements::message);
        auth("requirement/ofService", Requirements::ofService);
        auth("recruitment/search", Requirements::recruitments);
        auth("recruitment/positions", Requirements::positions);
        auth("recruitment/shop", Requirements::recruitmentShop);
        auth("reservation/search", Requirements::shops);
        auth("reservation/detail", Requirements::shop);
        auth("reservation/products", Requirements::productList);
        auth("reservation/product", Handlers.detail("products", "productId"));
        auth("example/list", Requirements::examples);
        auth("example/detailCombo", Requirements::exampleCombo);
        auth("example/details", Requirements::exampleDetails);
        auth("example/findShopDetails", Requirements::findShopDetails);
        auth("example/transferDetails", Requirements::transferDetails);
        auth("example/recommend", Requirements::recommendExample);
        auth("example/detail", Requirements::exampleDetail);
        auth("example/remark", Requirements::exampleRemark);
        auth("example/set", Requirements::setExample);
        auth("example/article", Requirements::setArticle);
        // work management: my range, departments, employees, authorization
        auth("workmanage/info", Work::workInfo);
        auth("department/children", Work::children);
        auth("department/all", Work::allDepartments);
        auth("department/search", Work::search);
        auth("department/types", Work::types);
        auth("department/info", Work::info);
        auth("department/manageInfo", Work::manageInfo);
        auth("department/add", Work::add);
        auth("department/update", Work::update);
        auth("department/cancel", Work::cancel);
        auth("department/news", Work::newsList);
        auth("department/contacts", Work::contacts);
        auth("employee/managed", Work::managedList);
        auth("employee/search", Work::searchEmployees);
        auth("employee/nonEmployees", Work::nonEmployees);
        auth("employee/entry", Work::entry);
        auth("employee/get", Work::get);
        auth("employee/positions", Work::positions);
        auth("employee/department", Work::moveToDepartment);
        auth("employee/identity", Work::identity);
        auth("employee/hiredDate", Work::hiredDate);
        auth("employee/position", Work::setPosition);
        auth("employee/workCity", Work::workCity);
        auth("employee/medals", Work::medals);
        auth("employee/masterPhone", Work::masterPhone);
        auth("sms/config", Work::smsConfig);
        auth("authorization/items", Work::items);
        auth("authorization/groups", Work::groups);
        auth("authorization/group", Work::group);
        auth("authorization/addGroup", Work::addGroup);
        auth("authorization/updateGroup", Work::updateGroup);
        auth("authorization/manager", Work::manager);
        auth("authorization/setPermits", Work::setPermits);
        auth("authorization/departments", Work::departments);
        auth("authorization/cities", Work::cities);
        auth("authorization/setCities", Work::setCities);
        auth("authorization/setDepartments", Work::setDepartments);
        auth("authorization/setGroups", Work::setGroups);
        // league businesses and my business: the franchise customers of the lobby and
        // the service hall, one league, claiming, receptions, giving up, closing, the after-sale
        // customer service, publishing and editing a league, league remarks, registering an
        // achievement
        auth("league/list", Leagues::list);
        auth("league/pending", Leagues::pending);
        auth("league/projects", Leagues::projects);
        auth("league/hall", Leagues::hall);
        auth("league/applyList", Leagues::applyList);
        auth("league/info", Leagues::info);
        auth("league/refresh", Leagues::refresh);
        auth("league/close", Leagues::close);
        auth("league/receive", Leagues::receive);
        auth("league/requireReception", Leagues::requireReception);
        auth("league/cancelRequireReception", Leagues::cancelRequireReception);
        auth("league/receiveReception", Leagues::receiveReception);
        auth("league/abortReception", Leagues::abortReception);
        auth("league/abortService", Leagues::abortService);
        auth("league/updateEmployee", Leagues::updateEmployee);
        auth("league/afterSale/abort", Leagues::abortAfterSale);
        auth("league/afterSale/create", Leagues::createAfterSale);
        auth("league/check", Leagues::check);
        auth("league/create", Leagues::create);
        auth("league/update", Leagues::update);
        auth("league/remark/list", Leagues::remarks);
        auth("league/remark/create", Leagues::addRemark);
        auth("league/remark/update", Leagues::updateRemark);
        auth("league/remark/delete", Leagues::deleteRemark);
        auth("registebusiness/allocation", Leagues::allocation);
        auth("registebusiness/create", Leagues::createRecord);
        auth("registebusiness/detail", Leagues::recordDetail);
    }


    void open(String path, Call.Handler handler) {
        table.put(path, new Route(handler, false));
    }

    void auth(String path, Call.Handler handler) {
        table.put(path, new Route(handler, true));
    }

    Route get(String path) {
        return table.get(path);
    }
}
