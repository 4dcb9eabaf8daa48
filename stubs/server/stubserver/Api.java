/*
 * Stand-in for the app's real back-end server (which can't be had): the JSON endpoints
 * (GongShuAppServlet/Encryption/... and Account/SaveUserPhoto) of stubserver.VaccineServer. Every
 * reply is computed from the data of Data and the request, in the envelope the app's parsers read:
 * {"code":"0"|"1","message":...,"data":...}.
 */
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Data.Ad;
import stubserver.Data.Area;
import stubserver.Data.City;
import stubserver.Data.Due;
import stubserver.Data.Knowledge;
import stubserver.Data.KnowledgeType;
import stubserver.Data.Link;
import stubserver.Data.Message;
import stubserver.Data.Record;
import stubserver.Data.Replace;
import stubserver.Data.Reservation;
import stubserver.Data.Slot;
import stubserver.Data.SmsCode;
import stubserver.Data.Station;
import stubserver.Data.StationArea;
import stubserver.Data.Survey;
import stubserver.Data.User;
import stubserver.Data.Vaccine;
import stubserver.Data.Version;

/**
 * Answers each endpoint from the shared Data object: handle locks that object, calls d.expire()
 * and then the switch in call, so every reply and every change to users, children, reservations,
 * records and messages happens under one lock, as do finishSurvey and payNotify. Refusals travel
 * as Fail exceptions thrown from any depth, including the lookup helpers user, myChild,
 * reservation and station, and handle turns each into a code "1" envelope with its message and
 * optional data. SMS codes sit in d.smsCodes under "mobile|type" keys, and a passed reset check
 * leaves a "mobile|CHECKED" entry that SetNewPassword needs within ten minutes. A reservation goes
 * from SaveReservationDetails through PayReservation and payNotify (when money is owed) to
 * SignReservation, which writes the dose records at once and sets the DONE status.
 */
public class Api {

	/** A refused request: code "1", this message, and data when a parser needs it even then. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final Object data;

		Fail(String message) {
			this(message, null);
		}

		Fail(String message, Object data) {
			super(message);
			this.data = data;
		}
	}

	/** One request: its parameters and the base URL of this server as the client reached it. */
	public static class Req {
		public final Map<String, String> params;
		public final String base;
		public Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		public Req(Map<String, String> params, String base) {
			this.params = params;
			this.base = base;
		}

		/** The parameter, trimmed; absent, "" and "null" are all "". */
		public String p(String name) {
			String v = params.get(name);
			return v == null || "null".equals(v.trim()) ? "" : v.trim();
		}
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String MOBILE = "^1[3-9]\\d{9}$";
	private static final String[] SEX = { "1001", "男", "1002", "女", "1003", "未知" };
	private static final String[] BLOOD = { "1001", "A型", "1002", "B型", "1003", "O型", "1004", "AB型", "1005", "未检测" };
	private static final String[] BIRTH = { "1001", "顺产", "1002", "难产", "1003", "剖腹产", "1004", "其他" };

	private final Data d;

	public Api(Data data) {
		this.d = data;
	}

	public static Map<String, Object> env(String code, String message, Object data) {
		Map<String, Object> m = Json.obj("code", code, "message", message == null ? "" : message);
		if (data != null) {
			m.put("data", data);
		}
		return m;
	}

	private static Map<String, Object> ok(String message, Object data) {
		return env("0", message, data);
	}

	/** Answers one endpoint, name = the path after "Encryption/" (or "Account/SaveUserPhoto"). */
	public Map<String, Object> handle(String name, Req r) {
		synchronized (d) {
			try {
				d.expire();
				return call(name, r);
			} catch (Fail f) {
				return env("1", f.getMessage(), f.data);
			}
		}
	}

	private Map<String, Object> call(String name, Req r) {
		switch (name) {
		// ------------------------------------------------------------ account
		case "Account/Login": {
			User u = d.users.get(r.p("login_name"));
			if (u == null) {
				for (User other : d.users.values()) {
					if (!other.mobile.isEmpty() && other.mobile.equals(r.p("login_name"))) {
						u = other;
					}
				}
			}
			if (u == null) {
				throw new Fail("用户不存在");
			}
			if (!u.password.equalsIgnoreCase(r.p("login_password"))) {
				throw new Fail("密码错误");
			}
			return ok("登录成功", userJson(u, r));
		}
		case "Account/Logout":
			return ok("已退出登录", null);
		case "Account/GetConfirmCode": {
			String mobile = r.p("mobile_number");
			String type = r.p("code_type");
			if (!mobile.matches(MOBILE)) {
				throw new Fail("请输入有效的手机号");
			}
			if ("SET_NEW_PASSWORD".equals(type)) {
				if (userByMobile(mobile) == null) {
					throw new Fail("该手机号未注册");
				}
			} else if ("REGISTER".equals(type)) {
				if (userByMobile(mobile) != null) {
					throw new Fail("该手机号已注册");
				}
			} else if (!"VALIDATE_PHONE".equals(type)) {
				throw new Fail("验证码类型有误");
			}
			SmsCode code = new SmsCode();
			code.code = String.format("%06d", RANDOM.nextInt(1000000));
			code.expires = LocalDateTime.now().plusMinutes(10);
			d.smsCodes.put(mobile + "|" + type, code);
			VaccineServer.log("SMS to " + mobile + ": " + code.code);
			return ok("验证码已发送，请注意查收", null);
		}
		case "Account/CheckConfirmCode": {
			String mobile = r.p("mobile_number");
			checkCode(mobile, "SET_NEW_PASSWORD", r.p("confirm_code"));
			// the code stays good for setting the new password (SetNewPassword sends none)
			SmsCode passed = new SmsCode();
			passed.expires = LocalDateTime.now().plusMinutes(10);
			d.smsCodes.put(mobile + "|CHECKED", passed);
			d.smsCodes.remove(mobile + "|SET_NEW_PASSWORD");
			return ok("验证码正确", null);
		}
		case "Account/SetNewPassword": {
			String mobile = r.p("mobile_number");
			User u = userByMobile(mobile);
			if (u == null) {
				throw new Fail("该手机号未注册");
			}
			SmsCode passed = d.smsCodes.get(mobile + "|CHECKED");
			if (passed == null || passed.expires.isBefore(LocalDateTime.now())) {
				throw new Fail("请先获取并校验验证码");
			}
			newPassword(r.p("new_login_password"), r.p("again_login_password"));
			u.password = r.p("new_login_password");
			d.smsCodes.remove(mobile + "|CHECKED");
			return ok("密码修改成功", Json.obj("user_name", u.name, "login_password", u.password));
		}
		case "Account/Register": {
			String userName = r.p("user_name");
			if (userName.isEmpty()) {
				throw new Fail("请输入用户名");
			}
			if (d.users.containsKey(userName)) {
				throw new Fail("该用户名已被注册");
			}
			newPassword(r.p("new_login_password"), r.p("again_login_password"));
			String mobile = r.p("mobile_number");
			if (!mobile.isEmpty() || !r.p("confirm_code").isEmpty()) {
				checkCode(mobile, "REGISTER", r.p("confirm_code"));
				d.smsCodes.remove(mobile + "|REGISTER");
			}
			User u = new User();
			u.name = userName;
			u.password = r.p("new_login_password");
			u.mobile = mobile;
			d.users.put(userName, u);
			return ok("注册成功", userJson(u, r));
		}
		case "Account/UpdateLoginPassword": {
			User u = user(r);
			if (!u.password.equalsIgnoreCase(r.p("old_login_password"))) {
				throw new Fail("原密码错误");
			}
			newPassword(r.p("new_login_password"), r.p("again_login_password"));
			u.password = r.p("new_login_password");
			return ok("密码修改成功，请重新登录", Json.obj("user_name", u.name, "login_password", u.password));
		}
		case "Account/SaveUserPhoto": {
			User u = user(r);
			byte[] photo = r.files.get("photo_key");
			if (photo == null || photo.length == 0) {
				throw new Fail("请选择头像图片");
			}
			String ext = photo.length > 3 && (photo[0] & 0xff) == 0x89 && photo[1] == 'P' ? "png" : "jpg";
			String file = u.name + "_" + (d.seq++) + "." + ext;
			d.photos.put(file, photo);
			u.photo = r.base + "images/photo/" + file;
			return ok("头像上传成功", Json.obj("user_photo", u.photo));
		}
		case "Account/UpdatePushSetting": {
			User u = user(r);
			if (!"0".equals(r.p("is_push")) && !"1".equals(r.p("is_push"))) {
				throw new Fail("推送设置有误");
			}
			u.push = r.p("is_push");
			return ok("设置成功", userJson(u, r));
		}
		case "Account/CheckPhoneConfirmCode": {
			User u = user(r);
			String mobile = r.p("mobile_number");
			checkCode(mobile, "VALIDATE_PHONE", r.p("confirm_code"));
			d.smsCodes.remove(mobile + "|VALIDATE_PHONE");
			u.mobile = mobile;
			return ok("手机号验证成功", userJson(u, r));
		}

		// ------------------------------------------------------------ child
		case "Child/SearchChildList": {
			user(r);
			String type = r.p("operation_type");
			String birth = r.p("child_birth_date");
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> c : d.children.values()) {
				if (!c.get("child_birth_date").equals(birth)) {
					continue;
				}
				boolean match;
				if ("1001".equals(type) || (type.isEmpty() && !r.p("child_short_code").isEmpty())) {
					match = !r.p("child_short_code").isEmpty() && c.get("child_short_code").equals(r.p("child_short_code"));
				} else if ("1002".equals(type) || (type.isEmpty() && !r.p("child_code").isEmpty())) {
					match = c.get("child_code").equals(r.p("child_code"));
				} else {
					String pwd = r.p("child_password");
					match = c.get("child_name").equals(r.p("child_name")) && pwd.length() == 4
							&& (pwd.equals(c.get("_short")) || c.get("child_code").endsWith(pwd)
									|| (!c.get("child_short_code").isEmpty() && c.get("child_short_code").endsWith(pwd)));
				}
				if (match) {
					list.add(Json.obj("child_short_code", c.get("child_short_code"), "child_code", c.get("child_code"),
							"child_name", c.get("child_name"), "child_birth_date", c.get("child_birth_date")));
				}
			}
			return ok(list.isEmpty() ? "未找到匹配的儿童信息，请核对后重试" : "查询成功", list);
		}
		case "Child/BindUserChild": {
			User u = user(r);
			Map<String, String> c = d.children.get(r.p("child_code"));
			if (c == null) {
				throw new Fail("未找到该儿童");
			}
			if (d.link(u.name, c.get("child_code")) != null) {
				throw new Fail("该儿童已绑定");
			}
			Link l = new Link();
			l.user = u.name;
			l.child = c.get("child_code");
			l.type = "1001";
			d.links.add(l);
			return ok("绑定成功", null);
		}
		case "Child/UnbindUserChild": {
			User u = user(r);
			Link l = d.link(u.name, r.p("child_code"));
			if (l == null || !"1001".equals(l.type)) {
				throw new Fail("该儿童未绑定");
			}
			d.links.remove(l);
			return ok("解除绑定成功", null);
		}
		case "Child/GetUserChildList": {
			User u = user(r);
			List<Object> list = new ArrayList<Object>();
			for (Link l : d.links) {
				if (l.user.equals(u.name)) {
					Map<String, String> c = d.children.get(l.child);
					Station s = d.stations.get(c.get("station_code"));
					list.add(Json.obj("user_name", u.name, "child_short_code", c.get("child_short_code"),
							"child_code", c.get("child_code"), "child_name", c.get("child_name"), "child_type", l.type,
							"station_code", s.code, "station_name", s.name, "child_birth_date", c.get("child_birth_date"),
							"age", Data.age(c.get("child_birth_date")), "isbespeak", s.bespeak, "isdigital", s.digital,
							"ispay", s.pay));
				}
			}
			return ok(list.isEmpty() ? "暂无儿童信息" : "查询成功", list);
		}
		case "Child/GetUserSelfChildDetails": {
			Map<String, String> c = myChild(r);
			Link l = d.link(r.p("user_name"), c.get("child_code"));
			Station s = d.stations.get(c.get("station_code"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, String> e : c.entrySet()) {
				if (!e.getKey().startsWith("_")) {
					data.put(e.getKey(), e.getValue());
				}
			}
			for (Map.Entry<String, String[]> e : d.filingDoses.entrySet()) {
				for (Record rec : d.records(c.get("child_code"))) {
					if ("".equals(data.get(e.getKey())) && rec.vaccine.equals(e.getValue()[0])
							&& String.valueOf(rec.count).equals(e.getValue()[1])) {
						data.put(e.getKey(), rec.date);
					}
				}
			}
			data.put("child_type", l.type);
			data.put("station_name", s.name);
			data.put("child_sex_name", label(SEX, c.get("child_sex")));
			data.put("child_blood_type_name", label(BLOOD, c.get("child_blood_type")));
			data.put("child_birth_status_name", label(BIRTH, c.get("child_birth_status")));
			data.put("is_allow_delete", "1002".equals(l.type) ? "1" : "0");
			data.put("is_allow_edit", "1");
			data.put("is_allow_reservation", s.bespeak);
			return ok("查询成功", data);
		}
		case "Child/SaveUserChildDetails": {
			User u = user(r);
			Map<String, String> c;
			boolean created = r.p("child_code").isEmpty();
			if (created) {
				c = Data.newChild();
			} else {
				Link l = d.link(u.name, r.p("child_code"));
				if (l == null || !"1002".equals(l.type)) {
					throw new Fail("只能修改自助建档的儿童信息");
				}
				c = d.children.get(r.p("child_code"));
			}
			Station s = d.stations.get(r.p("station_code"));
			if (s == null) {
				throw new Fail("请选择接种点");
			}
			if (r.p("child_name").isEmpty()) {
				throw new Fail("请输入儿童姓名");
			}
			LocalDate birth = day(r.p("child_birth_date"), "出生日期有误");
			if (birth.isAfter(LocalDate.now())) {
				throw new Fail("出生日期不能大于当前日期");
			}
			for (String key : d.filingDoses.keySet()) {
				if (!r.p(key).isEmpty() && day(r.p(key), "接种日期有误").isBefore(birth)) {
					throw new Fail("接种日期不能小于出生日期");
				}
			}
			for (String key : new ArrayList<String>(c.keySet())) {
				if (!key.startsWith("_") && !"child_code".equals(key) && !"child_short_code".equals(key)
						&& r.params.containsKey(key)) {
					c.put(key, r.p(key));
				}
			}
			if (created) {
				String code;
				do {
					code = "330105" + birth.format(Data.DAY).replace("-", "") + String.format("%04d", d.seq++ % 10000);
				} while (d.children.containsKey(code));
				c.put("child_code", code);
				c.put("child_short_code", "69010" + code.substring(10));
				c.put("_short", code.substring(14));
				d.children.put(code, c);
				Link l = new Link();
				l.user = u.name;
				l.child = code;
				l.type = "1002";
				d.links.add(l);
			}
			for (Map.Entry<String, String[]> e : d.filingDoses.entrySet()) {
				if (!r.p(e.getKey()).isEmpty()) {
					recordFiledDose(c.get("child_code"), e.getValue()[0], Integer.parseInt(e.getValue()[1]), r.p(e.getKey()));
				}
			}
			return ok(created ? "建档成功" : "修改成功", null);
		}
		case "Child/DeleteUserSelfChild": {
			User u = user(r);
			Link l = d.link(u.name, r.p("child_code"));
			if (l == null || !"1002".equals(l.type)) {
				throw new Fail("只能删除自助建档的儿童");
			}
			d.links.remove(l);
			boolean used = false;
			for (Link other : d.links) {
				used |= other.child.equals(l.child);
			}
			for (Reservation res : d.reservations.values()) {
				used |= res.child.equals(l.child);
			}
			if (!used) {
				d.children.remove(l.child);
				d.records.removeIf(rec -> rec.child.equals(l.child));
			}
			return ok("删除成功", null);
		}
		case "Child/SubmitChildModify": {
			Map<String, String> c = myChild(r);
			if (r.p("child_mobile_number").isEmpty() || r.p("child_address").isEmpty()) {
				throw new Fail("请填写移动电话和家庭地址");
			}
			c.put("child_mobile_number", r.p("child_mobile_number"));
			c.put("child_address", r.p("child_address"));
			return ok("修改成功", null);
		}

		// ------------------------------------------------------------ vaccine
		case "Vaccine/GetChildVaccineMessage":
			return ok("查询成功", vaccineMessage(myChild(r)));
		case "Vaccine/GetVaccineMessageList": {
			User u = user(r);
			List<Object> list = new ArrayList<Object>();
			for (Link l : d.links) {
				if (l.user.equals(u.name)) {
					list.add(vaccineMessage(d.children.get(l.child)));
				}
			}
			return ok("查询成功", list);
		}
		case "Vaccine/GetChildVaccineHistoryList": {
			Map<String, String> c;
			try {
				c = myChild(r);
			} catch (Fail f) {
				throw new Fail(f.getMessage(), Json.arr());
			}
			List<Object> list = new ArrayList<Object>();
			List<Record> done = d.records(c.get("child_code"));
			for (Vaccine v : d.vaccines.values()) {
				if (!r.p("vaccine_class").isEmpty() && !v.cls.equals(r.p("vaccine_class"))) {
					continue;
				}
				List<Object> doses = new ArrayList<Object>();
				done.stream().filter(rec -> rec.vaccine.equals(v.code)).sorted((a, b) -> a.count - b.count)
						.forEach(rec -> doses.add(Json.obj("child_vaccine_code", rec.id, "vaccine_count", rec.count,
								"vaccine_productno", rec.productNo, "vaccine_time", rec.date, "vaccine_time_color", "#2E8B57",
								"vaccine_time_type", 1, "vaccine_time_type_name", "已接种")));
				if (!doses.isEmpty()) {
					list.add(Json.obj("vaccine_code", v.code, "vaccine_name", v.name, "vaccine_class", v.cls,
							"child_vaccine_list", doses));
				}
			}
			return ok(list.isEmpty() ? "未查到接种记录信息" : "查询成功", list);
		}
		case "Vaccine/GetChildVaccineCheckList": {
			Map<String, String> c;
			try {
				c = myChild(r);
			} catch (Fail f) {
				throw new Fail(f.getMessage(), Json.arr());
			}
			Map<String, List<Object>> byVaccine = new LinkedHashMap<String, List<Object>>();
			for (Due due : d.pending(c)) {
				byVaccine.computeIfAbsent(due.dose.vaccine, k -> new ArrayList<Object>()).add(Json.obj(
						"child_vaccine_code", "", "vaccine_count", due.dose.count, "vaccine_time", due.date.format(Data.DAY),
						"vaccine_time_color", color(due.date), "vaccine_time_type", 2, "vaccine_time_type_name", "未接种"));
			}
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, List<Object>> e : byVaccine.entrySet()) {
				list.add(Json.obj("vaccine_code", e.getKey(), "vaccine_name", d.vaccines.get(e.getKey()).name,
						"child_vaccine_list", e.getValue()));
			}
			return ok("查询成功", list);
		}
		case "Vaccine/GetChildNextVaccineList": {
			Map<String, String> c = myChild(r);
			Station s = d.stations.get(c.get("station_code"));
			boolean reserved = d.open(c.get("child_code")) != null;
			List<Object> list = new ArrayList<Object>();
			for (Due due : d.next(c)) {
				Vaccine v = d.vaccines.get(due.dose.vaccine);
				LocalDate visit = Data.visitDay(due);
				String msg = "";
				if (!"1".equals(s.bespeak)) {
					msg = "所属接种点暂未开通预约服务";
				} else if (visit.isAfter(LocalDate.now().plusDays(30))) {
					msg = "未到接种时间，请于" + visit.minusDays(30).format(Data.DAY) + "后预约";
				} else if ("1".equals(d.consents.get(c.get("child_code") + "|" + v.code))) {
					msg = "您已拒绝接种" + v.name + "，如需接种请重新阅读知情同意书";
				}
				String direct = !v.paid() || !"1".equals(s.pay) ? "0" : visit.isAfter(LocalDate.now()) ? "2" : "1";
				List<Object> replaces = new ArrayList<Object>();
				for (Replace rep : d.replacements(due.dose)) {
					Vaccine by = d.vaccines.get(rep.by);
					replaces.add(Json.obj("replace_vaccine_code", by.code, "replace_vaccine_name", by.name,
							"replace_vaccine_count", String.valueOf(rep.byCount), "replace_vaccine_class", classLabel(by),
							"replace_vaccine_price", by.paid() ? by.price : "", "replace_vaccine_bactid", by.bactid,
							"replace_has_notices", by.notices));
				}
				list.add(Json.obj("vaccine_code", v.code, "vaccine_name", v.name,
						"vaccine_count", String.valueOf(due.dose.count), "vaccine_time", visit.format(Data.DAY),
						"has_notices", v.notices, "vaccine_class", classLabel(v), "vaccine_price", v.paid() ? v.price : "",
						"vaccine_bactid", v.bactid, "product_name", v.product, "product_no", v.productNo, "msg", msg,
						"is_reservation", reserved, "is_direct_payment", direct, "replace_vaccine_list", replaces));
			}
			return ok(list.isEmpty() ? "暂无需要接种的疫苗" : "查询成功", list);
		}
		case "Vaccine/GetChildNeedVaccineListNew": {
			Map<String, String> c = myChild(r);
			List<Record> done = d.records(c.get("child_code"));
			LocalDate birth = LocalDate.parse(c.get("child_birth_date"), Data.DAY);
			List<Object> list = new ArrayList<Object>();
			for (Data.Dose dose : d.schedule) {
				Vaccine v = d.vaccines.get(dose.vaccine);
				String replaceFlag = d.replacements(dose).isEmpty() ? "0" : "1";
				Record given = null;
				for (Record rec : done) {
					if (rec.vaccine.equals(dose.vaccine) && rec.count == dose.count) {
						given = rec;
					}
				}
				for (Replace rep : d.replacements(dose)) {
					for (Record rec : done) {
						if (given == null && rec.vaccine.equals(rep.by) && rec.count == rep.byCount) {
							given = rec;
						}
					}
				}
				if (given != null) {
					Vaccine gv = d.vaccines.get(given.vaccine);
					list.add(Json.obj("vaccine_code", gv.code, "vaccine_name", gv.name, "vaccine_class", gv.cls,
							"child_vaccine_code", given.id, "vaccine_count", given.count, "vaccine_productno", given.productNo,
							"vaccine_time", given.date, "vaccine_time_color", "#2E8B57", "vaccine_time_type", 1,
							"vaccine_time_type_name", "已接种", "exist_remind_vaccine", gv.notices,
							"exist_replace_vaccine", replaceFlag));
				} else {
					LocalDate due = birth.plusMonths(dose.months);
					list.add(Json.obj("vaccine_code", v.code, "vaccine_name", v.name, "vaccine_class", v.cls,
							"child_vaccine_code", "", "vaccine_count", dose.count, "vaccine_productno", v.productNo,
							"vaccine_time", due.format(Data.DAY), "vaccine_time_color", color(due), "vaccine_time_type", 2,
							"vaccine_time_type_name", due.isBefore(LocalDate.now()) ? "已逾期" : "未接种",
							"exist_remind_vaccine", v.notices, "exist_replace_vaccine", replaceFlag));
				}
			}
			return ok("查询成功", list);
		}
		case "Vaccine/GeVaccineDescInfo": {
			Vaccine v = vaccineOrRecord(r.p("vaccine_code"));
			return ok("查询成功", Json.obj("vaccine_code", v.code, "vaccine_name", v.name, "vaccine_desc", v.desc,
					"update_time", v.updateTime));
		}
		case "Vaccine/GeVaccineRemindInfo": {
			Vaccine v = vaccineOrRecord(r.p("vaccine_code"));
			String flag = d.consents.getOrDefault(r.p("child_code") + "|" + v.code, "");
			return ok("查询成功", Json.obj("vaccine_code", v.code, "vaccine_name", v.name, "vaccine_remind", v.remind,
					"sing_flag", flag, "update_time", v.updateTime));
		}
		case "Vaccine/ApproveVaccineRemind": {
			User u = d.users.get(r.p("mobile_number"));
			Map<String, String> c = d.children.get(r.p("child_code"));
			if (u == null || c == null || d.link(u.name, c.get("child_code")) == null) {
				throw new Fail("未找到该儿童或儿童未绑定");
			}
			Vaccine v = vaccineOrRecord(r.p("vaccine_code"));
			String flag = r.p("sing_flag");
			if (!flag.matches("[012]")) {
				throw new Fail("请选择是否同意");
			}
			d.consents.put(c.get("child_code") + "|" + v.code, flag);
			return ok("0".equals(flag) ? "已同意接种" + v.name : "1".equals(flag) ? "已拒绝接种" + v.name : "已选择再考虑", null);
		}
		case "Vaccine/CheckChildCanOrder": {
			Map<String, String> c = myChild(r);
			if (!"1".equals(d.stations.get(c.get("station_code")).bespeak)) {
				throw new Fail("所属接种点未开通预约服务");
			}
			if (d.open(c.get("child_code")) != null) {
				throw new Fail("当前有未完成的预约，不能再预约！");
			}
			if (d.next(c).isEmpty()) {
				throw new Fail("暂无可预约的疫苗");
			}
			return ok("可以预约", null);
		}
		case "Vaccine/CheckChildHasVaccine": {
			Map<String, String> c = myChild(r);
			Reservation open = d.open(c.get("child_code"));
			return ok(open != null ? "该儿童有未完成的预约" : "该儿童没有未完成的预约",
					Json.obj("is_has_vaccine", open != null ? "1" : "0", "reservation_code", open != null ? open.code : ""));
		}
		case "Vaccine/CheckOrderPast": {
			Map<String, String> c = myChild(r);
			Reservation last = null;
			for (Reservation res : d.reservations.values()) {
				if (res.child.equals(c.get("child_code")) && (Data.BOOKED.equals(res.status) || Data.EXPIRED.equals(res.status))) {
					last = res;
				}
			}
			boolean past = last != null && (Data.EXPIRED.equals(last.status) || last.date.compareTo(today()) < 0);
			return ok("查询成功", Json.obj("is_past", past, "msg", past ? "预约日期" + last.date + "已过，请重新预约" : ""));
		}
		case "Vaccine/GetVaccineDesc":
			return ok("查询成功", Json.obj("vaccine_remind", d.stationText(station(r.p("station_code")).code, "desc")));
		case "Vaccine/GetVaccineRemind":
			return ok("查询成功", Json.obj("vaccine_desc", d.stationText(station(r.p("station_code")).code, "tips")));
		case "Vaccine/GetVaccineReplaceList": {
			List<Object> list = new ArrayList<Object>();
			for (Replace rep : d.replaces) {
				if (rep.vaccine.equals(r.p("vaccine_code"))
						&& (r.p("vaccine_count").isEmpty() || String.valueOf(rep.count).equals(r.p("vaccine_count")))) {
					list.add(Json.obj("vaccine_code", rep.by, "vaccine_name", d.vaccines.get(rep.by).name));
				}
			}
			return ok("查询成功", list);
		}
		case "Vaccine/GetChildCheckVaccineList": {
			Map<String, String> c = myChild(r);
			List<Object> list = new ArrayList<Object>();
			for (Due due : d.next(c)) {
				list.add(Json.obj("vaccine_code", due.dose.vaccine, "vaccine_name", d.vaccines.get(due.dose.vaccine).name,
						"vaccine_count", String.valueOf(due.dose.count), "vaccine_time", Data.visitDay(due).format(Data.DAY)));
			}
			return ok("查询成功", list);
		}

		// ------------------------------------------------------------ station
		case "Station/GetStationAreaList": {
			List<Object> list = new ArrayList<Object>();
			for (StationArea a : d.stationAreas) {
				list.add(Json.obj("station_area_code", a.code, "station_area_name", a.name));
			}
			return ok("查询成功", list);
		}
		case "Station/GetStationList": {
			List<Object> list = new ArrayList<Object>();
			for (Station s : d.stations.values()) {
				if (r.p("station_area_code").isEmpty() || s.area.equals(r.p("station_area_code"))) {
					list.add(Json.obj("station_code", s.code, "station_name", s.name, "station_lat", s.lat,
							"station_lng", s.lng, "is_number", s.digital));
				}
			}
			return ok(list.isEmpty() ? "暂无数据" : "查询成功", list);
		}
		case "Station/GetStationMapList": {
			double lat, lng;
			try {
				lat = Double.parseDouble(r.p("user_lat"));
				lng = Double.parseDouble(r.p("user_lng"));
			} catch (NumberFormatException e) {
				throw new Fail("定位信息有误");
			}
			List<Object[]> rows = new ArrayList<Object[]>();
			for (Station s : d.stations.values()) {
				rows.add(new Object[] { s, (double) Math.round(metres(lat, lng, Double.parseDouble(s.lat), Double.parseDouble(s.lng))) });
			}
			rows.sort((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
			List<Object> list = new ArrayList<Object>();
			for (Object[] row : rows) {
				Station s = (Station) row[0];
				list.add(Json.obj("station_code", s.code, "station_name", s.name, "station_address", s.address,
						"station_lat", s.lat, "station_lng", s.lng, "is_number", s.digital, "distance", row[1]));
			}
			return ok("查询成功", list);
		}
		case "Station/GetStationDetails": {
			Station s = station(r.p("station_code"));
			int signed = 0, places = 0;
			for (Reservation res : d.reservations.values()) {
				if (res.station.equals(s.code) && res.date.equals(today()) && !res.queueNo.isEmpty()) {
					signed++;
				}
			}
			for (Slot slot : s.slots) {
				places += slot.capacity;
			}
			return ok("查询成功", Json.obj("station_code", s.code, "station_name", s.name, "station_address", s.address,
					"station_contact", s.contact, "station_phone", s.phone, "station_day", s.hours, "station_lat", s.lat,
					"station_lng", s.lng, "is_number", s.digital, "station_current_number", String.valueOf(signed),
					"station_sum_number", String.valueOf(places),
					"station_program_url", r.base + "system/program.html?station=" + s.code,
					"station_process_url", r.base + "system/process.html?station=" + s.code));
		}
		case "Station/GetStationNumberDescInfo":
			return ok("查询成功", Json.obj("number_desc", d.texts.getOrDefault("number_desc", ""), "update_time", "1970-01-01"));
		case "Station/GetStationDayListNew": {
			Map<String, String> c = myChild(r);
			Station s = station(r.p("station_code"));
			if (!"1".equals(s.bespeak)) {
				throw new Fail("该接种点未开通预约服务");
			}
			List<String> codes = codes(r.p("vaccine_code"));
			LocalDate start = LocalDate.now();
			for (Due due : d.next(c)) {
				boolean chosen = codes.contains(due.dose.vaccine);
				for (Replace rep : d.replacements(due.dose)) {
					chosen |= codes.contains(rep.by);
				}
				if (chosen && Data.visitDay(due).isAfter(start)) {
					start = Data.visitDay(due);
				}
			}
			List<Object> days = new ArrayList<Object>();
			for (int i = 0; i < 14; i++) {
				LocalDate day = start.plusDays(i);
				if (!s.weekdays.contains(String.valueOf(day.getDayOfWeek().getValue()))) {
					continue;
				}
				List<Object> slots = new ArrayList<Object>();
				boolean open = false;
				for (Slot slot : s.slots) {
					int left = Math.max(0, slot.capacity - d.booked(s.code, day.format(Data.DAY), slot.begin));
					boolean over = day.equals(LocalDate.now()) && !LocalTime.parse(slot.end).isAfter(LocalTime.now());
					open |= !over;
					slots.add(Json.obj("work_begin_time", slot.begin, "work_end_time", slot.end,
							"reservation_last_count", String.valueOf(over ? 0 : left),
							"is_allow_reservation", left > 0 && !over ? "1" : "0"));
				}
				if (day.equals(LocalDate.now()) && !open) {
					continue; // today's hours are over
				}
				days.add(Json.obj("date_day", day.format(Data.DAY), "work_time_list", slots));
			}
			return ok(days.isEmpty() ? "没有可预约的时间" : "查询成功", days);
		}

		// ------------------------------------------------------------ reservation
		case "Reservation/SaveReservationDetails": {
			User u = user(r);
			Map<String, String> c = myChild(r);
			Station s = station(r.p("station_code"));
			if (!"1".equals(s.bespeak)) {
				throw new Fail("该接种点未开通预约服务");
			}
			if (d.open(c.get("child_code")) != null) {
				throw new Fail("1001");
			}
			List<String> codes = codes(r.p("vaccine_code"));
			if (codes.isEmpty()) {
				throw new Fail("请选择疫苗");
			}
			for (String code : codes) {
				if (!d.vaccines.containsKey(code)) {
					throw new Fail("疫苗信息有误");
				}
				if ("1".equals(d.consents.get(c.get("child_code") + "|" + code))) {
					throw new Fail("您已拒绝接种" + d.vaccines.get(code).name + "，不能预约");
				}
			}
			LocalDate day = day(r.p("reservation_date"), "预约日期有误");
			if (day.isBefore(LocalDate.now())) {
				throw new Fail("预约日期不能早于今天");
			}
			String flag = "1".equals(r.p("reservation_flag")) ? "1" : "0";
			String begin = "", end = "";
			if ("0".equals(flag)) {
				Slot slot = null;
				for (Slot sl : s.slots) {
					if (sl.begin.equals(r.p("reservation_begin_time")) && sl.end.equals(r.p("reservation_end_time"))) {
						slot = sl;
					}
				}
				if (slot == null || !s.weekdays.contains(String.valueOf(day.getDayOfWeek().getValue()))) {
					throw new Fail("该时段不可预约");
				}
				if (day.equals(LocalDate.now()) && !LocalTime.parse(slot.end).isAfter(LocalTime.now())) {
					throw new Fail("该时段已结束，请选择其他时段");
				}
				if (d.booked(s.code, day.format(Data.DAY), slot.begin) >= slot.capacity) {
					throw new Fail("该时段预约已满，请选择其他时段");
				}
				begin = slot.begin;
				end = slot.end;
			}
			Reservation res = d.newReservation(u.name, c, s.code, day.format(Data.DAY), begin, end, flag, codes);
			boolean needPay = d.total(res) > 0;
			d.message("1001", u.name, res.child, "预约成功",
					"<p>" + c.get("child_name") + "已预约" + res.date + " " + res.begin + (res.end.isEmpty() ? "" : "-" + res.end)
							+ "在" + s.name + "接种" + d.vaccineNames(res) + "，预约号" + res.display
							+ (needPay ? "，应付金额￥" + Data.money(d.total(res)) : "") + "。</p>");
			return ok("预约成功", Json.obj("reservation_code", res.code, "reservation_display_code", res.display,
					"is_need_pay", needPay ? "1" : "0", "is_can_pay", needPay && "1".equals(s.pay) ? "1" : "0"));
		}
		case "Reservation/GetReservationDetails": {
			Reservation res = myReservation(r);
			Map<String, String> c = d.children.get(res.child);
			return ok("查询成功", Json.obj("reservation_code", res.code, "reservation_display_code", res.display,
					"reservation_status", res.status, "reservation_status_desc", Data.statusDesc(res.status),
					"reservation_date", res.date, "reservation_begin_time", res.begin, "reservation_end_time", res.end,
					"child_code", res.child, "child_name", c.get("child_name"), "child_birth_date", c.get("child_birth_date"),
					"station_code", res.station, "station_name", d.stations.get(res.station).name,
					"vaccine_code", String.join(",", res.vaccines), "vaccine_name", d.vaccineNames(res),
					"is_allow_cancel", Data.BOOKED.equals(res.status) && !Data.PAID.equals(res.payStatus) ? "1" : "0",
					"is_allow_sign", signable(res) ? "1" : "0"));
		}
		case "Reservation/CancelReservation": {
			Reservation res = myReservation(r);
			if (!Data.BOOKED.equals(res.status)) {
				throw new Fail("该预约不能取消");
			}
			if (Data.PAID.equals(res.payStatus)) {
				throw new Fail("该预约已支付，请选择取消并退款");
			}
			res.status = Data.CANCELLED;
			d.message("1001", res.user, res.child, "预约已取消", "<p>" + res.date + "的预约（预约号" + res.display + "）已取消。</p>");
			return ok("取消成功", null);
		}
		case "Reservation/GetReservationList":
			return ok("查询成功", reservationList(myChild(r), false, true));
		case "Reservation/GetReservationSignList": {
			Map<String, String> c = myChild(r);
			List<Object> list = reservationList(c, true, false);
			return ok(list.isEmpty() ? "该儿童今天没有可签到的预约" : "查询成功", list);
		}
		case "Reservation/SignReservation": {
			Reservation res = myReservation(r);
			Station s = d.stations.get(res.station);
			if (!Data.BOOKED.equals(res.status)) {
				throw new Fail("该预约不能签到");
			}
			if (!res.date.equals(today())) {
				throw new Fail("请在预约当天（" + res.date + "）到门诊签到");
			}
			if (Data.UNPAID.equals(res.payStatus)) {
				throw new Fail("请先完成支付再签到");
			}
			if (!s.qr.equals(r.p("qrcode_desc"))) {
				throw new Fail("二维码不是" + s.name + "的签到码");
			}
			int n = 1;
			for (Reservation other : d.reservations.values()) {
				if (other.station.equals(s.code) && other.date.equals(res.date) && !other.queueNo.isEmpty()) {
					n++;
				}
			}
			res.queueNo = String.format("A%03d", n);
			res.signTime = LocalDateTime.now().format(Data.SECOND);
			// the clinic's side: the child is vaccinated and the doses are recorded
			res.status = Data.DONE;
			Map<String, String> c = d.children.get(res.child);
			for (int i = 0; i < res.vaccines.size(); i++) {
				Record rec = new Record();
				rec.id = "CV" + (d.seq++);
				rec.child = res.child;
				rec.vaccine = res.vaccines.get(i);
				rec.count = res.counts.get(i);
				rec.date = res.date;
				rec.productNo = d.vaccines.get(rec.vaccine).productNo;
				d.records.add(rec);
			}
			d.message("1002", res.user, res.child, "接种后留观提醒", "<p>" + c.get("child_name") + "已于" + res.signTime
					+ "签到接种" + d.vaccineNames(res) + "。请在门诊留观" + Data.STAY_MINUTES
					+ "分钟，无异常后方可离开；接种当天不要洗澡，注意观察体温。</p>");
			return ok("签到成功，您的排队号是" + res.queueNo + "，请到候诊区等候叫号", null);
		}
		case "Reservation/MyAccountList":
			return ok("查询成功", reservationList(myChild(r), false, false));
		case "Reservation/GetReservationDetailsWithPay": {
			Reservation res = reservation(r.p("reservation_code"));
			Station s = d.stations.get(res.station);
			List<Object> vaccines = new ArrayList<Object>();
			for (int i = 0; i < res.vaccines.size(); i++) {
				Vaccine v = d.vaccines.get(res.vaccines.get(i));
				List<Object> costs = new ArrayList<Object>();
				if (v.paid()) {
					for (String[] cost : v.costs) {
						costs.add(Json.obj("other_cost_name", cost[0], "other_cost_price", cost[1]));
					}
				}
				vaccines.add(Json.obj("vaccine_code", v.code, "vaccine_name", v.name,
						"vaccine_count", String.valueOf(res.counts.get(i)), "vaccine_price", v.paid() ? v.price : "0.00",
						"other_cost_list", costs));
			}
			boolean open = Data.BOOKED.equals(res.status);
			return ok("查询成功", Json.obj("reservation_code", res.code, "reservation_display_code", res.display,
					"child_code", res.child, "child_name", d.children.get(res.child).get("child_name"),
					"station_name", s.name, "yydate", res.date, "begin_time", res.begin, "end_time", res.end,
					"vaccine_all_price", Data.money(d.total(res)), "reservation_status", res.status,
					"reservation_status_desc", Data.statusDesc(res.status), "pay_status", res.payStatus,
					"pay_status_desc", Data.payDesc(res.payStatus), "pay_time", res.payTime, "pay_no", res.payNo,
					"is_allow_cancel", open && !Data.PAID.equals(res.payStatus) ? "1" : "0",
					"is_go_pay", open && Data.UNPAID.equals(res.payStatus) && "1".equals(s.pay) ? "1" : "0",
					"is_cancel_refund", open && Data.PAID.equals(res.payStatus) ? "1" : "0", "vaccine_list", vaccines));
		}
		case "Reservation/PayReservation": {
			Reservation res = reservation(r.p("reservation_code"));
			Station s = d.stations.get(res.station);
			if (!Data.BOOKED.equals(res.status)) {
				throw new Fail("该预约不能支付");
			}
			if (!Data.UNPAID.equals(res.payStatus)) {
				throw new Fail(Data.PAID.equals(res.payStatus) ? "该预约已支付" : "该预约无需支付");
			}
			if (!"1".equals(s.pay)) {
				throw new Fail("该接种点暂不支持在线支付");
			}
			res.orderNo = "GS" + res.code + String.format("%03d", d.seq++ % 1000);
			String notify = (r.p("city_url").startsWith("http") ? r.p("city_url") : r.base) + "alipay/notify";
			String order = "partner=\"2088000000000000\"&seller_id=\"pay@gsyfjz.example\"&out_trade_no=\"" + res.orderNo
					+ "\"&subject=\"预防接种疫苗费用\"&body=\"" + d.vaccineNames(res) + "\"&total_fee=\""
					+ Data.money(d.total(res)) + "\"&notify_url=\"" + notify
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			String payInfo = order + "&sign=\"" + VaccineServer.md5(order) + "\"&sign_type=\"MD5\"";
			return ok("订单已生成", Json.obj("pay_info", payInfo));
		}
		case "Reservation/RefundReservation": {
			Reservation res = reservation(r.p("reservation_code"));
			if (!Data.BOOKED.equals(res.status) || !Data.PAID.equals(res.payStatus)) {
				throw new Fail("该预约不能退款");
			}
			res.status = Data.REFUNDED;
			res.payStatus = Data.PAY_REFUNDED;
			d.message("1001", res.user, res.child, "退款成功", "<p>" + res.date + "的预约（预约号" + res.display + "）已取消，￥"
					+ Data.money(d.total(res)) + "将原路退回。</p>");
			return ok("已取消预约，款项将原路退回", Json.obj("reservation_code", res.code, "refund_fee", Data.money(d.total(res))));
		}

		// ------------------------------------------------------------ knowledge
		case "Knowledge/GetKnowledgeTypeList": {
			List<Object> list = new ArrayList<Object>();
			for (KnowledgeType t : d.knowledgeTypes) {
				Knowledge first = null;
				for (Knowledge k : d.knowledge) {
					if (first == null && k.type.equals(t.code)) {
						first = k;
					}
				}
				list.add(Json.obj("knowledge_type_code", t.code, "knowledge_type_name", t.name,
						"knowledge_type_icon_address", r.base + "images/knowledge/" + t.code + ".png",
						"knowledge_code", first == null ? "" : first.code, "knowledge_name", first == null ? "" : first.name));
			}
			return ok("查询成功", list);
		}
		case "Knowledge/GetKnowledgeList": {
			List<Object> list = new ArrayList<Object>();
			for (Knowledge k : d.knowledge) {
				if ((r.p("knowledge_type_code").isEmpty() || k.type.equals(r.p("knowledge_type_code")))
						&& k.name.contains(r.p("knowledge_name"))) {
					list.add(Json.obj("knowledge_code", k.code, "knowledge_name", k.name));
				}
			}
			return ok(list.isEmpty() ? "暂无数据" : "查询成功", list);
		}
		case "Knowledge/GetKnowledgeDetails": {
			for (Knowledge k : d.knowledge) {
				if (k.code.equals(r.p("knowledge_code"))) {
					return ok("查询成功", Json.obj("knowledge_code", k.code, "knowledge_name", k.name,
							"knowledge_type_code", k.type, "knowledge_type_name", knowledgeType(k.type).name,
							"knowledge_desc", k.desc, "knowledge_create_time", k.created));
				}
			}
			throw new Fail("未找到该知识");
		}

		// ------------------------------------------------------------ message
		case "Message/GetMessageTypeList": {
			String user = d.users.containsKey(r.p("user_name")) ? r.p("user_name") : "";
			List<Object> list = new ArrayList<Object>();
			for (String[] t : new String[][] { { "1001", "消息" }, { "1002", "指引" } }) {
				list.add(Json.obj("message_type_code", t[0], "message_type_name", t[1],
						"message_type_image_address", r.base + "images/message/" + t[0] + ".png",
						"no_read_count", String.valueOf(user.isEmpty() ? 0 : d.unread(user, t[0], ""))));
			}
			return ok("查询成功", list);
		}
		case "Message/GetMessageList": {
			// never a failure: the app's failure handler of this call cannot take one
			String user = r.p("user_name");
			List<Object> list = new ArrayList<Object>();
			if (!d.users.containsKey(user)) {
				return ok("暂无消息", list);
			}
			String type = r.p("message_type_code");
			String child = r.p("child_code");
			int unread = d.unread(user, type, child);
			int stay = child.isEmpty() ? 0 : d.stayLeft(child);
			for (Message m : d.messagesOf(user, type, child)) {
				list.add(Json.obj("message_code", m.code, "message_title", m.title, "message_content", m.content,
						"message_time", m.time, "is_read", d.readMessages.contains(user + "|" + m.code) ? "1" : "0",
						"no_read_count", String.valueOf(unread), "stay_time", stay > 0 ? String.valueOf(stay) : "",
						"child_code", m.child));
			}
			return ok(list.isEmpty() ? "暂无消息" : "查询成功", list);
		}
		case "Message/ReadMessage": {
			User u = user(r);
			Message m = visibleMessage(u.name, r.p("message_code"));
			d.readMessages.add(u.name + "|" + m.code);
			return ok("已读", null);
		}
		case "Message/GetMessageCount": {
			String user = r.p("user_name");
			int n = d.users.containsKey(user) ? d.unread(user, r.p("message_type_code"), r.p("child_code")) : 0;
			return ok("查询成功", Json.obj("no_read_count", String.valueOf(n)));
		}
		case "Message/DeleteMessage": {
			User u = user(r);
			List<String> codes = codes(r.p("message_code"));
			if (codes.isEmpty()) {
				throw new Fail("请选择要删除的消息");
			}
			for (String code : codes) {
				visibleMessage(u.name, code);
			}
			for (String code : codes) {
				d.deletedMessages.add(u.name + "|" + code);
			}
			return ok("删除成功", null);
		}
		case "Message/GetStayTime": {
			Map<String, String> c = myChild(r);
			return ok("查询成功", Json.obj("stay_time", String.valueOf(d.stayLeft(c.get("child_code")))));
		}

		// ------------------------------------------------------------ home
		case "Home/NoteBarPicList": {
			List<Object> list = new ArrayList<Object>();
			for (Ad ad : d.ads) {
				list.add(Json.obj("id", ad.id, "pic_url", r.base + "images/ad/" + ad.id + ".png",
						"pic_link_url", ad.page.isEmpty() ? "" : r.base + "system/ad.html?id=" + ad.id,
						"update_time", Long.parseLong(ad.updateTime), "localPath", ""));
			}
			return ok("查询成功", list);
		}

		// ------------------------------------------------------------ feedback
		case "Feedback/GetChildFeedbackVaccine": {
			Map<String, String> c = myChild(r);
			Reservation last = null;
			for (Reservation res : d.reservations.values()) {
				if (res.child.equals(c.get("child_code")) && Data.DONE.equals(res.status) && !res.rated) {
					last = res;
				}
			}
			return last == null ? ok("无可评价的接种或已经做过评价", null)
					: ok("查询成功", Json.obj("reservation_code", last.code));
		}
		case "Feedback/SubmitChildFeedback": {
			Map<String, String> c = myChild(r);
			Reservation res = reservation(r.p("reservation_code"));
			if (!res.child.equals(c.get("child_code")) || !Data.DONE.equals(res.status)) {
				throw new Fail("该预约不能评价");
			}
			if (res.rated) {
				throw new Fail("该预约已经评价过了");
			}
			double stars;
			try {
				stars = Double.parseDouble(r.p("station_evaluate"));
			} catch (NumberFormatException e) {
				stars = 0;
			}
			if (stars < 1 || stars > 5 || r.p("feedback_content").isEmpty()) {
				throw new Fail("必须输入意见反馈和评价！");
			}
			res.rated = true;
			Map<String, String> fb = new LinkedHashMap<String, String>();
			fb.put("user_name", r.p("user_name"));
			fb.put("child_code", res.child);
			fb.put("reservation_code", res.code);
			fb.put("feedback_content", r.p("feedback_content"));
			fb.put("station_evaluate", r.p("station_evaluate"));
			d.feedbacks.add(fb);
			return ok("意见反馈成功！", null);
		}
		case "Feedback/GetChildSurvey": {
			Map<String, String> c = myChild(r);
			for (Survey s : d.surveys) {
				if (!d.surveysDone.contains(c.get("child_code") + "|" + s.code)) {
					return ok("查询成功", Json.obj("survey_code", s.code,
							"survey_url", r.base + "system/survey.html?code=" + s.code + "&child=" + c.get("child_code")));
				}
			}
			return ok("暂无调查", null);
		}

		// ------------------------------------------------------------ system
		case "System/GetSysAppCityNew": {
			List<Object> list = new ArrayList<Object>();
			for (City city : d.cities) {
				if (city.supId.equals(r.p("sup_id"))) {
					list.add(Json.obj("id", city.id, "city_code", city.code, "city_name", city.name, "is_last", city.isLast,
							"interface_address", city.open ? r.base : ""));
				}
			}
			return ok(list.isEmpty() ? "暂无城市数据" : "查询成功", list);
		}
		case "area/GetAllArea": {
			String parent = r.p("area_code").isEmpty() ? "-" : r.p("area_code");
			List<Object> list = new ArrayList<Object>();
			for (Area a : d.areas) {
				if (a.parent.equals(parent)) {
					list.add(Json.obj("area_code", a.code, "area_name", a.name, "area_level", a.level));
				}
			}
			return ok(list.isEmpty() ? "暂无数据" : "查询成功", list);
		}
		case "System/SaveDevice":
			if (r.p("device_push_id").isEmpty()) {
				throw new Fail("设备推送编号为空");
			}
			d.devices.put(r.p("device_push_id"), r.p("device_type"));
			return ok("保存成功", null);
		case "System/CheckAppVersion": {
			Version latest = null;
			for (Version v : d.versions) {
				if (v.deviceType.equals(r.p("device_type"))) {
					latest = v;
				}
			}
			if (latest == null || compareVersions(latest.number, r.p("app_version")) <= 0) {
				return ok("当前已是最新版本", null);
			}
			return ok("发现新版本" + latest.number, versionJson(latest, r));
		}
		case "System/GetAppUpdateDesc": {
			for (Version v : d.versions) {
				if (v.deviceType.equals(r.p("device_type")) && compareVersions(v.number, r.p("app_version")) == 0) {
					return ok("查询成功", versionJson(v, r));
				}
			}
			return ok("暂无更新说明", null);
		}
		default:
			throw new Fail("未知的接口：" + name);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static String today() {
		return LocalDate.now().format(Data.DAY);
	}

	private Map<String, Object> userJson(User u, Req r) {
		return Json.obj("user_name", u.name, "mobile_number", u.mobile, "user_photo", u.photo,
				"login_password", u.password, "remind_is_push", u.push);
	}

	private Map<String, Object> versionJson(Version v, Req r) {
		return Json.obj("version_number", v.number, "version_desc", v.desc,
				"version_address", r.base + "system/download.html?version=" + v.number);
	}

	private User userByMobile(String mobile) {
		for (User u : d.users.values()) {
			if (mobile.equals(u.mobile)) {
				return u;
			}
		}
		User u = d.users.get(mobile);
		return u != null && u.mobile.isEmpty() ? u : null;
	}

	private void checkCode(String mobile, String type, String code) {
		SmsCode sent = d.smsCodes.get(mobile + "|" + type);
		if (sent == null || sent.expires.isBefore(LocalDateTime.now())) {
			throw new Fail("验证码已过期，请重新获取");
		}
		if (!sent.code.equals(code)) {
			throw new Fail("验证码不正确");
		}
	}

	private static void newPassword(String pwd, String again) {
		if (pwd.isEmpty()) {
			throw new Fail("请输入密码");
		}
		if (!pwd.equals(again)) {
			throw new Fail("新密码和确认密码不一致！");
		}
	}

	private User user(Req r) {
		User u = d.users.get(r.p("user_name"));
		if (u == null) {
			throw new Fail("账户不存在，请重新登录");
		}
		return u;
	}

	private Map<String, String> myChild(Req r) {
		User u = user(r);
		Map<String, String> c = d.children.get(r.p("child_code"));
		if (c == null || d.link(u.name, c.get("child_code")) == null) {
			throw new Fail("未找到该儿童或儿童未绑定");
		}
		return c;
	}

	private Reservation reservation(String code) {
		Reservation res = d.reservations.get(code);
		if (res == null) {
			throw new Fail("未找到该预约");
		}
		return res;
	}

	private Reservation myReservation(Req r) {
		User u = user(r);
		Reservation res = reservation(r.p("reservation_code"));
		if (!res.user.equals(u.name) && d.link(u.name, res.child) == null) {
			throw new Fail("未找到该预约");
		}
		return res;
	}

	private Station station(String code) {
		Station s = d.stations.get(code);
		if (s == null) {
			throw new Fail("未找到该接种点");
		}
		return s;
	}

	private Vaccine vaccineOrRecord(String code) {
		Vaccine v = d.vaccines.get(code);
		if (v == null) {
			for (Record rec : d.records) {
				if (rec.id.equals(code)) {
					v = d.vaccines.get(rec.vaccine);
				}
			}
		}
		if (v == null) {
			throw new Fail("未找到疫苗信息");
		}
		return v;
	}

	private KnowledgeType knowledgeType(String code) {
		for (KnowledgeType t : d.knowledgeTypes) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		throw new Fail("未找到知识类别");
	}

	private Message visibleMessage(String user, String code) {
		for (Message m : d.messagesOf(user, "", "")) {
			if (m.code.equals(code)) {
				return m;
			}
		}
		throw new Fail("未找到该消息");
	}

	private static List<String> codes(String list) {
		List<String> codes = new ArrayList<String>();
		for (String code : Arrays.asList(list.split(","))) {
			if (!code.trim().isEmpty()) {
				codes.add(code.trim());
			}
		}
		return codes;
	}

	private static LocalDate day(String text, String error) {
		try {
			return LocalDate.parse(text, Data.DAY);
		} catch (RuntimeException e) {
			throw new Fail(error);
		}
	}

	private static String label(String[] pairs, String code) {
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i].equals(code)) {
				return pairs[i + 1];
			}
		}
		return "";
	}

	private static String classLabel(Vaccine v) {
		return "1002".equals(v.cls) ? "自费疫苗" : "免费疫苗";
	}

	private static String color(LocalDate due) {
		return due.isBefore(LocalDate.now()) ? "#E53935" : "#FB8C00";
	}

	private boolean signable(Reservation res) {
		return Data.BOOKED.equals(res.status) && res.date.equals(today()) && !Data.UNPAID.equals(res.payStatus);
	}

	private void recordFiledDose(String child, String vaccine, int count, String date) {
		for (Record rec : d.records) {
			if (rec.child.equals(child) && rec.vaccine.equals(vaccine) && rec.count == count) {
				rec.date = date;
				return;
			}
		}
		Record rec = new Record();
		rec.id = "CV" + (d.seq++);
		rec.child = child;
		rec.vaccine = vaccine;
		rec.count = count;
		rec.date = date;
		rec.productNo = d.vaccines.get(vaccine).productNo;
		d.records.add(rec);
	}

	/** The child's reservations, newest first: all, only those to sign in today, or only those that cost money. */
	private List<Object> reservationList(Map<String, String> c, boolean toSign, boolean all) {
		List<Reservation> mine = new ArrayList<Reservation>();
		for (Reservation res : d.reservations.values()) {
			if (res.child.equals(c.get("child_code")) && (toSign ? signable(res) : all || d.total(res) > 0)) {
				mine.add(res);
			}
		}
		mine.sort((a, b) -> (b.date + b.begin + b.code).compareTo(a.date + a.begin + a.code));
		List<Object> list = new ArrayList<Object>();
		for (Reservation res : mine) {
			Map<String, Object> item = Json.obj("reservation_code", res.code, "reservation_display_code", res.display,
					"reservation_status", res.status, "reservation_status_desc", Data.statusDesc(res.status),
					"reservation_date", res.date, "reservation_begin_time", res.begin, "reservation_end_time", res.end,
					"child_name", c.get("child_name"), "station_name", d.stations.get(res.station).name,
					"vaccine_name", d.vaccineNames(res));
			if (!toSign) {
				item.put("pay_status", res.payStatus);
				item.put("pay_status_desc", Data.payDesc(res.payStatus));
			}
			if (!toSign && !all) {
				item.put("pay_no", res.payNo);
				item.put("pay_time", res.payTime);
			}
			list.add(item);
		}
		return list;
	}

	/** The reminder banner of a child (types: 1001 info, 1002 scan to sign in, 1003 book now, 1004 booked). */
	private Map<String, Object> vaccineMessage(Map<String, String> c) {
		String code = c.get("child_code");
		String name = c.get("child_name");
		Reservation open = d.open(code);
		String type, text, resCode = "", display = "";
		int stay = d.stayLeft(code);
		if (open != null) {
			resCode = open.code;
			display = open.display;
			String when = open.date + (open.begin.isEmpty() ? "" : " " + open.begin + "-" + open.end);
			String where = d.stations.get(open.station).name;
			if (signable(open)) {
				type = "1002";
				text = name + "今天" + (open.begin.isEmpty() ? "" : open.begin + "-" + open.end) + "在" + where + "接种"
						+ d.vaccineNames(open) + "，到达门诊后点击此处扫描门诊二维码签到";
			} else {
				type = "1004";
				text = name + "已预约" + when + "在" + where + "接种" + d.vaccineNames(open)
						+ (Data.UNPAID.equals(open.payStatus) ? "，请尽快完成支付" : "，请按时前往");
			}
		} else if (stay > 0) {
			type = "1001";
			text = name + "接种后请在门诊留观，还需" + stay + "分钟";
		} else {
			List<Due> next = d.next(c);
			if (next.isEmpty()) {
				type = "1001";
				text = name + "已完成全部计划内疫苗的接种";
			} else {
				LocalDate visit = Data.visitDay(next.get(0));
				StringBuilder names = new StringBuilder();
				for (Due due : next) {
					names.append(names.length() > 0 ? "、" : "").append(d.vaccines.get(due.dose.vaccine).name)
							.append("第").append(due.dose.count).append("剂");
				}
				if (visit.isAfter(LocalDate.now().plusDays(7))) {
					type = "1001";
					text = name + "下次接种时间为" + visit.format(Data.DAY) + "（" + names + "）";
				} else {
					type = "1003";
					text = name + "的" + names + "已到接种时间（" + visit.format(Data.DAY) + "），请及时预约";
				}
			}
		}
		return Json.obj("vaccine_message_time", LocalDateTime.now().format(Data.MINUTE), "vaccine_message_type", type,
				"vaccine_message", text, "child_code", code, "reservation_code", resCode,
				"reservation_display_code", display);
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- pages (used by VaccineServer)

	/** Records a finished survey (the survey page's submit). */
	public boolean finishSurvey(String code, String child) {
		synchronized (d) {
			for (Survey s : d.surveys) {
				if (s.code.equals(code) && d.children.containsKey(child)) {
					d.surveysDone.add(child + "|" + code);
					return true;
				}
			}
			return false;
		}
	}

	/** The payment gateway's notify: marks the order paid. */
	public boolean payNotify(String orderNo, String status, String tradeNo) {
		synchronized (d) {
			if (!"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status)) {
				return false;
			}
			for (Reservation res : d.reservations.values()) {
				if (!orderNo.isEmpty() && orderNo.equals(res.orderNo) && Data.UNPAID.equals(res.payStatus)
						&& Data.BOOKED.equals(res.status)) {
					res.payStatus = Data.PAID;
					res.payTime = LocalDateTime.now().format(Data.SECOND);
					res.payNo = tradeNo.isEmpty() ? "2088" + res.orderNo.replaceAll("\\D", "") : tradeNo;
					d.message("1001", res.user, res.child, "支付成功", "<p>预约号" + res.display + "已支付￥"
							+ Data.money(d.total(res)) + "，交易号" + res.payNo + "。</p>");
					return true;
				}
			}
			return false;
		}
	}
}
