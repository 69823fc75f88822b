/*
 * Translates Indonesian interface text into the one language chosen for the whole process, using a
 * built-in table and one shared static setting. A language code is picked by setLang, resolveLang
 * or langForCountry, and setLang stores it in the static lang field. tr later reads that field
 * through idx to choose a table column. tr first looks for a row whose Indonesian key equals the
 * whole input, then falls back to replacing known phrases inside the text. Until setLang stores a
 * code other than "id", tr returns every input unchanged, so the language must be set before text
 * is translated.
 */
package com.belsalio.jemput;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Utility class with only static members, so all callers share one active language and one table.
 * Changing the language affects every later tr call, including text built elsewhere that is still
 * to be translated.
 */
public final class I18n {
    // id = asli; kolom lain adalah terjemahannya.
    public static final String[] LANGS = {"id", "th", "vi", "tet"};
    /**
     * Display names that pair with LANGS by position, so NAMES[k] labels LANGS[k]. currentName
     * depends on this pairing through indexOf. Adding a language means adding entries to both
     * arrays in the same position, and also a column case in idx.
     */
    public static final String[] NAMES = {"Indonesia", "ไทย", "Tiếng Việt", "Tetum"};
    /**
     * Active language code. It is written only here and in setLang, and setLang stores only codes
     * that pass valid, so it always holds one of the LANGS entries. The value "id" makes tr return
     * its input untouched.
     */
    private static String lang = "id";

    /**
     * Translation rows. Column 0 holds the Indonesian key, and tr compares it exactly and
     * case-sensitively, so "Pesanan masuk" and "Pesanan Masuk" are separate keys. idx reads only
     * column 0, 5, 6 or 9. Because column 9 can be read, every row needs at least ten entries, or
     * tr would throw ArrayIndexOutOfBoundsException for that language. In the exact pass the first
     * row with an equal key wins. Rows whose columns repeat the key, such as the "Point Help Me"
     * row, leave that phrase as it is.
     */
    private static final String[][] T = {
        {"Pemberi Jasa","Service Provider","مقدم الخدمة","सेवा प्रदाता","服务提供者","Người cung cấp dịch vụ","ผู้ให้บริการ","ຜູ້ໃຫ້ບໍລິການ","អ្នកផ្តល់សេវា","Ema ne'ebé fó servisu"},
        {"Penerima Jasa","Service Receiver","متلقي الخدمة","सेवा प्राप्तकर्ता","服务接受者","Người nhận dịch vụ","ผู้รับบริการ","ຜູ້ຮັບບໍລິການ","អ្នកទទួលសេវា","Ema ne'ebé simu servisu"},
        {"Tanda Jasa","Service Fee","أجرة الخدمة","सेवा शुल्क","服务费","Phí dịch vụ","ค่าบริการ","ຄ່າບໍລິການ","ថ្លៃសេវា","Selu ba servisu"},
        {"Point Help Me","Point Help Me","Point Help Me","Point Help Me","Point Help Me","Point Help Me","Point Help Me","Point Help Me","Point Help Me","Point Help Me"},
        {"Hadiah Point Help Me","Point Help Me Reward","مكافأة Point Help Me","Point Help Me पुरस्कार","Point Help Me 奖励","Thưởng Point Help Me","รางวัล Point Help Me","ລາງວັນ Point Help Me","រង្វាន់ Point Help Me","Prémiu Point Help Me"},
        {"Dompet Point Help Me","Point Help Me Wallet","محفظة Point Help Me","Point Help Me वॉलेट","Point Help Me 钱包","Ví Point Help Me","กระเป๋า Point Help Me","ກະເປົາ Point Help Me","កាបូប Point Help Me","Karteira Point Help Me"},
        {"Saldo Point Help Me","Point Help Me Balance","رصيد Point Help Me","Point Help Me शेष","Point Help Me 余额","Số dư Point Help Me","ยอด Point Help Me","ຍອດ Point Help Me","សមតុល្យ Point Help Me","Saldu Point Help Me"},
        {"Top Up Point Help Me","Top Up Point Help Me","شحن Point Help Me","Point Help Me टॉप अप","充值 Point Help Me","Nạp Point Help Me","เติม Point Help Me","ເຕີມ Point Help Me","បញ្ចូល Point Help Me","Hatama Point Help Me"},
        {"Kirim Point Help Me","Send Point Help Me","إرسال Point Help Me","Point Help Me भेजें","发送 Point Help Me","Gửi Point Help Me","ส่ง Point Help Me","ສົ່ງ Point Help Me","ផ្ញើ Point Help Me","Haruka Point Help Me"},
        {"Isi Point Help Me","Fill Point Help Me","تعبئة Point Help Me","Point Help Me भरें","充入 Point Help Me","Nạp Point Help Me","เติม Point Help Me","ເຕີມ Point Help Me","បញ្ចូល Point Help Me","Hatama Point Help Me"},
        {"Nama Komunitas","Community Name","اسم المجتمع","समुदाय का नाम","社区名称","Tên cộng đồng","ชื่อชุมชน","ຊື່ຊຸມຊົນ","ឈ្មោះសហគមន៍","Naran komunidade"},
        {"Kota","City","المدينة","शहर","城市","Thành phố","เมือง","ເມືອງ","ទីក្រុង","Sidade"},
        {"Nama komunitas ditetapkan orang pertama di kota ini; pengguna lain di kota sama mengikuti nama itu.","The community name is set by the first person in this city; others in the same city follow that name.","يحدد أول شخص في هذه المدينة اسم المجتمع؛ ويتبع الآخرون في المدينة نفسها ذلك الاسم.","समुदाय का नाम इस शहर के पहले व्यक्ति द्वारा तय किया जाता है; उसी शहर के अन्य लोग उसी नाम का पालन करते हैं।","社区名称由本城市第一人设定；同城市其他人使用该名称。","Tên cộng đồng do người đầu tiên ở thành phố này đặt; những người khác trong cùng thành phố dùng tên đó.","ชื่อชุมชนกำหนดโดยคนแรกในเมืองนี้ คนอื่นในเมืองเดียวกันใช้ชื่อนั้น","ຊື່ຊຸມຊົນກຳນົດໂດຍຄົນທຳອິດໃນເມືອງນີ້; ຄົນອື່ນໃນເມືອງດຽວກັນໃຊ້ຊື່ນັ້ນ","ឈ្មោះសហគមន៍កំណត់ដោយមនុស្សដំបូងក្នុងទីក្រុងនេះ; អ្នកផ្សេងក្នុងទីក្រុងតែមួយប្រើឈ្មោះនោះ","Naran komunidade ema dahuluk iha sidade ida-ne'e mak deside; ema seluk iha sidade hanesan uza naran ne'e"},
        {"Bahasa / Language","Language / Bahasa","اللغة / Language","भाषा / Language","语言 / Language","Ngôn ngữ / Language","ภาษา / Language","ພາສາ / Language","ភាសា / Language","Lian / Language"},
        {"Bahasa","Language","اللغة","भाषा","语言","Ngôn ngữ","ภาษา","ພາສາ","ភាសា","Lian"},
        {"Mode Penerima Jasa","Service Receiver Mode","وضع متلقي الخدمة","सेवा प्राप्तकर्ता मोड","服务接受者模式","Chế độ Người nhận dịch vụ","โหมดผู้รับบริการ","ໂໝດຜູ້ຮັບບໍລິການ","របៀបអ្នកទទួលសេវា","Modu Ema ne'ebé Simu Servisu"},
        {"Mode Pemberi Jasa","Service Provider Mode","وضع مقدم الخدمة","सेवा प्रदाता मोड","服务提供者模式","Chế độ Người cung cấp dịch vụ","โหมดผู้ให้บริการ","ໂໝດຜູ້ໃຫ້ບໍລິການ","របៀបអ្នកផ្តល់សេវា","Modu Ema ne'ebé Fó Servisu"},
        {"Beranda","Home","الرئيسية","होम","首页","Trang chủ","หน้าแรก","ໜ້າຫຼັກ","ទំព័រដើម","Pájina inisiál"},
        {"Profil","Profile","الملف الشخصي","प्रोफ़ाइल","个人资料","Hồ sơ","โปรไฟล์","ໂປຣໄຟລ໌","ប្រវត្តិរូប","Perfil"},
        {"Info","Info","معلومات","जानकारी","信息","Thông tin","ข้อมูล","ຂໍ້ມູນ","ព័ត៌មាន","Informasaun"},
        {"Pusat Bantuan","Help Center","مركز المساعدة","सहायता केंद्र","帮助中心","Trung tâm trợ giúp","ศูนย์ช่วยเหลือ","ສູນຊ່ວຍເຫຼືອ","មជ្ឈមណ្ឌលជំនួយ","Sentru Ajuda"},
        {"Riwayat","History","السجل","इतिहास","历史记录","Lịch sử","ประวัติ","ປະຫວັດ","ប្រវត្តិ","Istória"},
        {"Dompet","Wallet","المحفظة","वॉलेट","钱包","Ví","กระเป๋าเงิน","ກະເປົາເງິນ","កាបូបលុយ","Karteira"},
        {"Saldo","Balance","الرصيد","शेष","余额","Số dư","ยอดเงิน","ຍອດເງິນ","សមតុល្យ","Saldu"},
        {"Pesan","Order","اطلب","ऑर्डर करें","下单","Đặt","สั่ง","ສັ່ງ","កុម្ម៉ង់","Enkomenda"},
        {"Pesanan","Order","الطلب","ऑर्डर","订单","Đơn hàng","คำสั่งซื้อ","ຄຳສັ່ງ","ការបញ្ជាទិញ","Enkomenda"},
        {"Pesanan masuk","Incoming order","طلب وارد","आने वाला ऑर्डर","新订单","Đơn hàng mới","คำสั่งซื้อใหม่","ຄຳສັ່ງໃໝ່","ការបញ្ជាទិញថ្មី","Enkomenda foun"},
        {"Batal","Cancel","إلغاء","रद्द करें","取消","Hủy","ยกเลิก","ຍົກເລີກ","បោះបង់","Kansela"},
        {"Batalkan","Cancel","إلغاء","रद्द करें","取消","Hủy bỏ","ยกเลิก","ຍົກເລີກ","បោះបង់","Kansela"},
        {"Kembali","Back","رجوع","वापस","返回","Quay lại","กลับ","ກັບຄືນ","ត្រឡប់ក្រោយ","Fila"},
        {"Lanjut","Continue","متابعة","जारी रखें","继续","Tiếp tục","ดำเนินการต่อ","ດຳເນີນຕໍ່","បន្ត","Kontinua"},
        {"Selesai","Done","تم","पूर्ण","完成","Hoàn thành","เสร็จสิ้น","ສຳເລັດ","រួចរាល់","Hotu"},
        {"Simpan","Save","حفظ","सहेजें","保存","Lưu","บันทึก","ບັນທຶກ","រក្សាទុក","Rai"},
        {"Kirim","Send","إرسال","भेजें","发送","Gửi","ส่ง","ສົ່ງ","ផ្ញើ","Haruka"},
        {"Terima","Accept","قبول","स्वीकार करें","接受","Chấp nhận","ยอมรับ","ຍອມຮັບ","ទទួលយក","Simu"},
        {"Tolak","Decline","رفض","अस्वीकार करें","拒绝","Từ chối","ปฏิเสธ","ປະຕິເສດ","បដិសេធ","Rejeita"},
        {"Ya","Yes","نعم","हाँ","是","Có","ใช่","ແມ່ນ","បាទ/ចាស","Sin"},
        {"Tidak","No","لا","नहीं","否","Không","ไม่","ບໍ່","ទេ","Lae"},
        {"Tutup","Close","إغلاق","बंद करें","关闭","Đóng","ปิด","ປິດ","បិទ","Taka"},
        {"Buka","Open","فتح","खोलें","打开","Mở","เปิด","ເປີດ","បើក","Loke"},
        {"Masuk","Sign in","تسجيل الدخول","साइन इन करें","登录","Đăng nhập","เข้าสู่ระบบ","ເຂົ້າສູ່ລະບົບ","ចូល","Tama"},
        {"Keluar","Sign out","تسجيل الخروج","साइन आउट करें","退出","Đăng xuất","ออกจากระบบ","ອອກຈາກລະບົບ","ចេញ","Sai"},
        {"Daftar","Register","تسجيل","पंजीकरण करें","注册","Đăng ký","ลงทะเบียน","ລົງທະບຽນ","ចុះឈ្មោះ","Rejista"},
        {"Pendaftaran","Registration","التسجيل","पंजीकरण","注册","Đăng ký","การลงทะเบียน","ການລົງທະບຽນ","ការចុះឈ្មោះ","Rejistu"},
        {"Pendaftaran Pemberi Jasa","Service Provider Registration","تسجيل مقدم الخدمة","सेवा प्रदाता पंजीकरण","服务提供者注册","Đăng ký Người cung cấp dịch vụ","ลงทะเบียนผู้ให้บริการ","ລົງທະບຽນຜູ້ໃຫ້ບໍລິການ","ចុះឈ្មោះអ្នកផ្តល់សេវា","Rejistu Ema ne'ebé Fó Servisu"},
        {"Nama","Name","الاسم","नाम","姓名","Tên","ชื่อ","ຊື່","ឈ្មោះ","Naran"},
        {"Nomor HP","Phone number","رقم الهاتف","फ़ोन नंबर","手机号","Số điện thoại","เบอร์โทรศัพท์","ເບີໂທລະສັບ","លេខទូរស័ព្ទ","Númeru telemóvel"},
        {"Kata sandi","Password","كلمة المرور","पासवर्ड","密码","Mật khẩu","รหัสผ่าน","ລະຫັດຜ່ານ","ពាក្យសម្ងាត់","Senha"},
        {"PIN","PIN","الرقم السري","PIN","PIN","PIN","PIN","PIN","PIN","PIN"},
        {"Alamat","Address","العنوان","पता","地址","Địa chỉ","ที่อยู่","ທີ່ຢູ່","អាសយដ្ឋាន","Endereço"},
        {"Lokasi jemput","Pickup location","موقع الاستلام","पिकअप स्थान","接送地点","Điểm đón","จุดรับ","ຈຸດຮັບ","កន្លែងទទួល","Fatin foti"},
        {"Tujuan","Destination","الوجهة","गंतव्य","目的地","Điểm đến","จุดหมาย","ຈຸດໝາຍ","គោលដៅ","Destinu"},
        {"Lokasi saya","My location","موقعي","मेरा स्थान","我的位置","Vị trí của tôi","ตำแหน่งของฉัน","ຕຳແໜ່ງຂອງຂ້ອຍ","ទីតាំងរបស់ខ្ញុំ","Ha'u-nia fatin"},
        {"Cari alamat","Search address","ابحث عن عنوان","पता खोजें","搜索地址","Tìm địa chỉ","ค้นหาที่อยู่","ຄົ້ນຫາທີ່ຢູ່","ស្វែងរកអាសយដ្ឋាន","Buka endereço"},
        {"Tunai","Cash","نقدًا","नकद","现金","Tiền mặt","เงินสด","ເງິນສົດ","សាច់ប្រាក់","Osan kontante"},
        {"Bayar tunai","Pay cash","الدفع نقدًا","नकद भुगतान करें","现金支付","Trả tiền mặt","จ่ายเงินสด","ຈ່າຍເງິນສົດ","បង់សាច់ប្រាក់","Selu kontante"},
        {"Dibayar tunai","Paid in cash","يُدفع نقدًا","नकद में भुगतान","现金支付","Trả bằng tiền mặt","จ่ายเป็นเงินสด","ຈ່າຍເປັນເງິນສົດ","បង់ជាសាច់ប្រាក់","Selu ho osan kontante"},
        {"langsung ke Pemberi Jasa","directly to the Service Provider","مباشرة إلى مقدم الخدمة","सीधे सेवा प्रदाता को","直接付给服务提供者","trực tiếp cho Người cung cấp dịch vụ","โดยตรงให้ผู้ให้บริการ","ໂດຍກົງໃຫ້ຜູ້ໃຫ້ບໍລິການ","ផ្ទាល់ទៅអ្នកផ្តល់សេវា","diretamente ba ema ne'ebé fó servisu"},
        {"Tarif Saya","My Tariff","تعرفتي","मेरा शुल्क","我的收费","Giá của tôi","อัตราของฉัน","ອັດຕາຂອງຂ້ອຍ","អត្រារបស់ខ្ញុំ","Ha'u-nia presu"},
        {"Tarif","Tariff","التعرفة","शुल्क","收费","Giá","อัตรา","ອັດຕາ","អត្រា","Presu"},
        {"Pengaturan","Settings","الإعدادات","सेटिंग्स","设置","Cài đặt","การตั้งค่า","ການຕັ້ງຄ່າ","ការកំណត់","Konfigurasaun"},
        {"Notifikasi","Notifications","الإشعارات","सूचनाएँ","通知","Thông báo","การแจ้งเตือน","ການແຈ້ງເຕືອນ","ការជូនដំណឹង","Notifikasaun"},
        {"Aktif","Active","نشط","सक्रिय","已激活","Đang hoạt động","ใช้งานอยู่","ໃຊ້ງານຢູ່","កំពុងសកម្ម","Ativu"},
        {"Tidak aktif","Inactive","غير نشط","निष्क्रिय","未激活","Không hoạt động","ไม่ใช้งาน","ບໍ່ໃຊ້ງານ","មិនសកម្ម","La ativu"},
        {"Menunggu","Waiting","في الانتظار","प्रतीक्षा","等待中","Đang chờ","กำลังรอ","ກຳລັງລໍຖ້າ","កំពុងរង់ចាំ","Hein hela"},
        {"Mencari Pemberi Jasa","Finding a Service Provider","البحث عن مقدم خدمة","सेवा प्रदाता खोज रहे हैं","正在寻找服务提供者","Đang tìm Người cung cấp dịch vụ","กำลังค้นหาผู้ให้บริการ","ກຳລັງຊອກຫາຜູ້ໃຫ້ບໍລິການ","កំពុងរកអ្នកផ្តល់សេវា","Buka hela ema ne'ebé fó servisu"},
        {"Perjalanan selesai","Trip completed","اكتملت الرحلة","यात्रा पूर्ण","行程完成","Chuyến đi hoàn thành","การเดินทางเสร็จสิ้น","ການເດີນທາງສຳເລັດ","ការធ្វើដំណើរបានបញ្ចប់","Viajen hotu"},
        {"Sampai tujuan","Arrived at destination","وصلت إلى الوجهة","गंतव्य पर पहुँचे","已到达目的地","Đã đến nơi","ถึงจุดหมายแล้ว","ຮອດຈຸດໝາຍແລ້ວ","បានដល់គោលដៅ","To'o destinu"},
        {"Mulai perjalanan","Start trip","بدء الرحلة","यात्रा शुरू करें","开始行程","Bắt đầu chuyến đi","เริ่มการเดินทาง","ເລີ່ມການເດີນທາງ","ចាប់ផ្តើមដំណើរ","Hahú viajen"},
        {"Jemput Penerima Jasa","Pick up Service Receiver","استلام متلقي الخدمة","सेवा प्राप्तकर्ता को लें","接服务接受者","Đón Người nhận dịch vụ","รับผู้รับบริการ","ຮັບຜູ້ຮັບບໍລິການ","ទទួលអ្នកទទួលសេវា","Foti ema ne'ebé simu servisu"},
        {"Chat","Chat","محادثة","चैट","聊天","Trò chuyện","แชท","ແຊັດ","ជជែក","Chat"},
        {"Telepon","Call","اتصال","कॉल करें","电话","Gọi điện","โทร","ໂທ","ទូរស័ព្ទ","Telefone"},
        {"Laporkan","Report","إبلاغ","रिपोर्ट करें","举报","Báo cáo","รายงาน","ລາຍງານ","រាយការណ៍","Relata"},
        {"Laporan","Report","بلاغ","रिपोर्ट","举报","Báo cáo","รายงาน","ລາຍງານ","របាយការណ៍","Relatóriu"},
        {"Pelanggaran","Violation","مخالفة","उल्लंघन","违规","Vi phạm","การละเมิด","ການລະເມີດ","ការបំពាន","Violasaun"},
        {"pengundang/pendaftar","inviter/registrar","الداعي/المسجِّل","आमंत्रक/पंजीयक","邀请人/注册人","người mời/người đăng ký","ผู้เชิญ/ผู้ลงทะเบียน","ຜູ້ເຊີນ/ຜູ້ລົງທະບຽນ","អ្នកអញ្ជើញ/អ្នកចុះឈ្មោះ","ema ne'ebé konvida/rejista"},
        {"bukan Admin","not Admin","ليس المشرف","Admin नहीं","不是管理员","không phải Admin","ไม่ใช่ Admin","ບໍ່ແມ່ນ Admin","មិនមែន Admin","la'ós Admin"},
        {"Admin tidak ikut campur","Admin does not interfere","المشرف لا يتدخل","Admin हस्तक्षेप नहीं करता","管理员不干预","Admin không can thiệp","Admin ไม่แทรกแซง","Admin ບໍ່ແຊກແຊງ","Admin មិនជ្រៀតជ្រែក","Admin la interfere"},
        {"layanan terbuka gratis untuk siapa saja","the service is open and free for everyone","الخدمة مفتوحة ومجانية للجميع","सेवा सभी के लिए खुली और मुफ़्त है","服务对所有人开放且免费","dịch vụ mở và miễn phí cho mọi người","บริการเปิดและฟรีสำหรับทุกคน","ບໍລິການເປີດ ແລະ ຟຣີສຳລັບທຸກຄົນ","សេវាបើកចំហ និងឥតគិតថ្លៃសម្រាប់គ្រប់គ្នា","servisu nakloke no gratuita ba ema hotu"},
        {"kesepakatan antara pengguna","agreement between users","اتفاق بين المستخدمين","उपयोगकर्ताओं के बीच समझौता","用户之间的协议","thỏa thuận giữa người dùng","ข้อตกลงระหว่างผู้ใช้","ຂໍ້ຕົກລົງລະຫວ່າງຜູ້ໃຊ້","កិច្ចព្រមព្រៀងរវាងអ្នកប្រើប្រាស់","akordo entre utilizadór sira"},
        {"Admin bukan pihak/penjamin","Admin is not a party or guarantor","المشرف ليس طرفًا أو ضامنًا","Admin पक्ष या गारंटर नहीं है","管理员不是当事方或担保人","Admin không phải là bên liên quan hay người bảo đảm","Admin ไม่ใช่คู่สัญญาหรือผู้ค้ำประกัน","Admin ບໍ່ແມ່ນຄູ່ສັນຍາ ຫຼື ຜູ້ຄ້ຳປະກັນ","Admin មិនមែនជាភាគី ឬអ្នកធានាទេ","Admin la'ós parte ka garantia"},
        {"jaringan Stellar saja","Stellar network only","شبكة Stellar فقط","केवल Stellar नेटवर्क","仅限 Stellar 网络","chỉ mạng Stellar","เฉพาะเครือข่าย Stellar","ສະເພາະເຄືອຂ່າຍ Stellar","បណ្តាញ Stellar តែប៉ុណ្ណោះ","rede Stellar de'it"},
        {"salah jaringan = dana hilang","wrong network = funds lost","شبكة خاطئة = فقدان الأموال","गलत नेटवर्क = धन हानि","网络错误 = 资金丢失","sai mạng = mất tiền","เครือข่ายผิด = สูญเสียเงิน","ເຄືອຂ່າຍຜິດ = ສູນເສຍເງິນ","បណ្តាញខុស = បាត់បង់ប្រាក់","rede sala = osan lakon"},
        {"harga pasar","market price","سعر السوق","बाज़ार मूल्य","市场价格","giá thị trường","ราคาตลาด","ລາຄາຕະຫຼາດ","តម្លៃទីផ្សារ","presu merkadu"},
        {"harga pasar belum tersedia","market price not available yet","سعر السوق غير متاح بعد","बाज़ार मूल्य अभी उपलब्ध नहीं","市场价格暂不可用","giá thị trường chưa có","ราคาตลาดยังไม่พร้อม","ລາຄາຕະຫຼາດຍັງບໍ່ພ້ອມ","តម្លៃទីផ្សារមិនទាន់មាន","presu merkadu seidauk disponivel"},
        {"bisa dikirim sebagai USDC resmi","cannot be converted back","لا يمكن التحويل مرة أخرى","वापस परिवर्तित नहीं किया जा सकता","无法兑换回","có thể gửi dưới dạng USDC chính thức","ส่งเป็น USDC อย่างเป็นทางการได้","ສົ່ງເປັນ USDC ຢ່າງເປັນທາງການໄດ້","អាចផ្ញើជា USDC ផ្លូវការ","bele haruka hanesan USDC ofisiál"},
        {"di aplikasi ini","in this app","في هذا التطبيق","इस ऐप में","在此应用中","trong ứng dụng này","ในแอปนี้","ໃນແອັບນີ້","ក្នុងកម្មវិធីនេះ","iha aplikasaun ida-ne'e"},
        {"Undangan","Invitation","دعوة","आमंत्रण","邀请","Lời mời","คำเชิญ","ຄຳເຊີນ","ការអញ្ជើញ","Konvite"},
        {"Kode undangan","Invite code","رمز الدعوة","आमंत्रण कोड","邀请码","Mã mời","รหัสเชิญ","ລະຫັດເຊີນ","កូដអញ្ជើញ","Kódigu konvite"},
        {"Link undangan","Invite link","رابط الدعوة","आमंत्रण लिंक","邀请链接","Liên kết mời","ลิงก์เชิญ","ລິ້ງເຊີນ","តំណអញ្ជើញ","Link konvite"},
        {"teman pengundang","inviting friend","الصديق الداعي","आमंत्रित करने वाला मित्र","邀请好友","bạn mời","เพื่อนผู้เชิญ","ໝູ່ຜູ້ເຊີນ","មិត្តអ្នកអញ្ជើញ","belun ne'ebé konvida"},
        {"tidak ada daftar langsung","no direct registration","لا يوجد تسجيل مباشر","कोई सीधा पंजीकरण नहीं","不能直接注册","không đăng ký trực tiếp","ไม่มีการลงทะเบียนโดยตรง","ບໍ່ມີການລົງທະບຽນໂດຍກົງ","គ្មានការចុះឈ្មោះផ្ទាល់","la iha rejistu direta"},
        {"Hanya lewat undangan teman","Only through a friend's invitation","فقط عبر دعوة صديق","केवल मित्र के आमंत्रण से","仅通过好友邀请","Chỉ qua lời mời của bạn bè","ผ่านคำเชิญของเพื่อนเท่านั้น","ຜ່ານຄຳເຊີນຂອງໝູ່ເທົ່ານັ້ນ","តាមការអញ្ជើញរបស់មិត្តតែប៉ុណ្ណោះ","Liu husi konvite belun de'it"},
        {"Antar Teman","Ride Friend","توصيل صديق","मित्र को ले जाएँ","接送好友","Chở bạn","รับส่งเพื่อน","ຮັບສົ່ງໝູ່","ជូនមិត្ត","Lori belun"},
        {"Antar Teman Mobil","Car Ride Friend","توصيل صديق بالسيارة","कार से मित्र को ले जाएँ","汽车接送好友","Chở bạn bằng ô tô","รับส่งเพื่อนด้วยรถยนต์","ຮັບສົ່ງໝູ່ດ້ວຍລົດ","ជូនមិត្តដោយឡាន","Lori belun ho kareta"},
        {"Titip Beli","Buy & Deliver","شراء وتوصيل","खरीदकर पहुँचाएँ","代购配送","Mua hộ và giao","ซื้อและจัดส่งให้","ຊື້ ແລະ ສົ່ງໃຫ້","ទិញ និងដឹកជូន","Sosa no entrega"},
        {"Teman Bersih-Bersih","Cleaning Friend","صديق التنظيف","सफ़ाई मित्र","清洁好友","Bạn dọn dẹp","เพื่อนทำความสะอาด","ໝູ່ທຳຄວາມສະອາດ","មិត្តសម្អាត","Belun hamoos"},
        {"Teman Angkat Barang","Moving Friend","صديق نقل الأغراض","सामान उठाने वाला मित्र","搬运好友","Bạn khuân vác","เพื่อนขนย้ายของ","ໝູ່ຂົນຍ້າຍເຄື່ອງ","មិត្តលើកឥវ៉ាន់","Belun foti sasán"},
        {"Layanan","Services","الخدمات","सेवाएँ","服务","Dịch vụ","บริการ","ບໍລິການ","សេវាកម្ម","Servisu"},
        {"Pilih layanan","Choose a service","اختر خدمة","सेवा चुनें","选择服务","Chọn dịch vụ","เลือกบริการ","ເລືອກບໍລິການ","ជ្រើសរើសសេវា","Hili servisu"},
        {"Pilih Layanan ON/OFF","Choose Services ON/OFF","اختر الخدمات تشغيل/إيقاف","सेवाएँ ON/OFF चुनें","选择服务开/关","Chọn dịch vụ BẬT/TẮT","เลือกบริการ เปิด/ปิด","ເລືອກບໍລິການ ເປີດ/ປິດ","ជ្រើសរើសសេវា បើក/បិទ","Hili Servisu Loke/Taka"},
        {"Minimal satu layanan harus ON.","At least one service must be ON.","يجب تشغيل خدمة واحدة على الأقل.","कम से कम एक सेवा ON होनी चाहिए।","至少一项服务必须开启。","Ít nhất một dịch vụ phải BẬT.","ต้องเปิดอย่างน้อยหนึ่งบริการ","ຕ້ອງເປີດຢ່າງນ້ອຍໜຶ່ງບໍລິການ","យ៉ាងហោចណាស់សេវាមួយត្រូវបើក។","Servisu ida pelumenus tenke loke."},
        {"Nonaktifkan Pemberi Jasa","Deactivate Service Provider","إيقاف مقدم الخدمة","सेवा प्रदाता बंद करें","停用服务提供者","Tắt Người cung cấp dịch vụ","ปิดผู้ให้บริการ","ປິດຜູ້ໃຫ້ບໍລິການ","បិទអ្នកផ្តល់សេវា","Desativa ema ne'ebé fó servisu"},
        {"Nonaktifkan","Deactivate","إيقاف","बंद करें","停用","Tắt","ปิดการใช้งาน","ປິດການໃຊ້ງານ","បិទដំណើរការ","Desativa"},
        {"Catatan","Note","ملاحظة","नोट","备注","Ghi chú","หมายเหตุ","ໝາຍເຫດ","ចំណាំ","Nota"},
        {"Foto","Photo","صورة","फ़ोटो","照片","Ảnh","รูปภาพ","ຮູບພາບ","រូបថត","Foto"},
        {"Galeri","Gallery","المعرض","गैलरी","相册","Thư viện","แกลเลอรี","ແກລເລີຣີ","វិចិត្រសាល","Galeria"},
        {"Kamera","Camera","الكاميرا","कैमरा","相机","Máy ảnh","กล้อง","ກ້ອງ","កាមេរ៉ា","Kámara"},
        {"Izin","Permission","إذن","अनुमति","权限","Quyền","สิทธิ์","ສິດ","ការអនុញ្ញាត","Lisensa"},
        {"Lokasi","Location","الموقع","स्थान","位置","Vị trí","ตำแหน่ง","ຕຳແໜ່ງ","ទីតាំង","Fatin"},
        {"Peta","Map","الخريطة","मानचित्र","地图","Bản đồ","แผนที่","ແຜນທີ່","ផែនទី","Mapa"},
        {"Navigasi","Navigation","الملاحة","नेविगेशन","导航","Điều hướng","การนำทาง","ການນຳທາງ","ការរុករក","Navigasaun"},
        {"Jarak","Distance","المسافة","दूरी","距离","Khoảng cách","ระยะทาง","ໄລຍະທາງ","ចម្ងាយ","Distánsia"},
        {"Perkiraan","Estimate","تقدير","अनुमान","预估","Ước tính","ประมาณการ","ການປະມານ","ការប៉ាន់ស្មាន","Estimativa"},
        {"Total","Total","المجموع","कुल","总计","Tổng cộng","รวม","ລວມ","សរុប","Totál"},
        {"Gratis","Free","مجاني","मुफ़्त","免费","Miễn phí","ฟรี","ຟຣີ","ឥតគិតថ្លៃ","Gratuita"},
        {"Wajib","Required","مطلوب","आवश्यक","必填","Bắt buộc","จำเป็น","ຈຳເປັນ","ចាំបាច់","Obrigatóriu"},
        {"Coba lagi","Try again","حاول مرة أخرى","पुनः प्रयास करें","重试","Thử lại","ลองอีกครั้ง","ລອງອີກຄັ້ງ","សាកល្បងម្តងទៀត","Koko fali"},
        {"Gagal","Failed","فشل","असफल","失败","Thất bại","ล้มเหลว","ລົ້ມເຫຼວ","បរាជ័យ","Fallansu"},
        {"Berhasil","Successful","نجح","सफल","成功","Thành công","สำเร็จ","ສຳເລັດ","ជោគជ័យ","Susesu"},
        {"Terkirim","Sent","تم الإرسال","भेजा गया","已发送","Đã gửi","ส่งแล้ว","ສົ່ງແລ້ວ","បានផ្ញើ","Haruka ona"},
        {"Dibalas","Replied","تم الرد","उत्तर मिला","已回复","Đã trả lời","ตอบแล้ว","ຕອບແລ້ວ","បានឆ្លើយ","Responde ona"},
        {"Judul","Title","العنوان","शीर्षक","标题","Tiêu đề","หัวข้อ","ຫົວຂໍ້","ចំណងជើង","Títulu"},
        {"Pesan bantuan","Help message","رسالة مساعدة","सहायता संदेश","求助消息","Tin nhắn trợ giúp","ข้อความขอความช่วยเหลือ","ຂໍ້ຄວາມຂໍຊ່ວຍເຫຼືອ","សារជំនួយ","Mensajen ajuda"},
        {"Jawaban Otomatis","Automatic Answer","إجابة تلقائية","स्वचालित उत्तर","自动回复","Trả lời tự động","ตอบอัตโนมัติ","ຕອບອັດຕະໂນມັດ","ឆ្លើយដោយស្វ័យប្រវត្តិ","Resposta automátika"},
        {"Tentang & Syarat","About & Terms","حول والشروط","परिचय और शर्तें","关于与条款","Giới thiệu & Điều khoản","เกี่ยวกับและเงื่อนไข","ກ່ຽວກັບ ແລະ ເງື່ອນໄຂ","អំពី និងលក្ខខណ្ឌ","Kona-ba & Termu"},
        {"Syarat","Terms","الشروط","शर्तें","条款","Điều khoản","เงื่อนไข","ເງື່ອນໄຂ","លក្ខខណ្ឌ","Termu"},
        {"Privasi","Privacy","الخصوصية","गोपनीयता","隐私","Quyền riêng tư","ความเป็นส่วนตัว","ຄວາມເປັນສ່ວນຕົວ","ឯកជនភាព","Privasidade"},
        {"Keluar aplikasi","Exit app","الخروج من التطبيق","ऐप से बाहर निकलें","退出应用","Thoát ứng dụng","ออกจากแอป","ອອກຈາກແອັບ","ចាកចេញពីកម្មវិធី","Sai husi aplikasaun"},
        {"Kunci","Lock","قفل","लॉक करें","锁定","Khóa","ล็อก","ລັອກ","ចាក់សោ","Xave"},
        {"Tetap masuk","Stay signed in","البقاء مسجلاً","साइन इन रहें","保持登录","Giữ đăng nhập","เข้าสู่ระบบค้างไว้","ເຂົ້າສູ່ລະບົບຄ້າງໄວ້","នៅចូលជានិច្ច","Kontinua tama"},
        {"Lupa kata sandi","Forgot password","نسيت كلمة المرور","पासवर्ड भूल गए","忘记密码","Quên mật khẩu","ลืมรหัสผ่าน","ລືມລະຫັດຜ່ານ","ភ្លេចពាក្យសម្ងាត់","Haluhan senha"},
        {"Ubah","Change","تغيير","बदलें","更改","Thay đổi","เปลี่ยน","ປ່ຽນ","ផ្លាស់ប្តូរ","Troka"},
        {"Hapus","Delete","حذف","हटाएँ","删除","Xóa","ลบ","ລຶບ","លុប","Hamoos"},
        {"Tambah","Add","إضافة","जोड़ें","添加","Thêm","เพิ่ม","ເພີ່ມ","បន្ថែម","Aumenta"},
        {"Lihat","View","عرض","देखें","查看","Xem","ดู","ເບິ່ງ","មើល","Haree"},
        {"Salin","Copy","نسخ","कॉपी करें","复制","Sao chép","คัดลอก","ສຳເນົາ","ចម្លង","Kopia"},
        {"Bagikan","Share","مشاركة","साझा करें","分享","Chia sẻ","แชร์","ແບ່ງປັນ","ចែករំលែក","Partilla"},
        {"Unduh","Download","تنزيل","डाउनलोड करें","下载","Tải xuống","ดาวน์โหลด","ດາວໂຫຼດ","ទាញយក","Download"},
        {"Hari ini","Today","اليوم","आज","今天","Hôm nay","วันนี้","ມື້ນີ້","ថ្ងៃនេះ","Ohin"},
        {"Kemarin","Yesterday","أمس","कल","昨天","Hôm qua","เมื่อวาน","ມື້ວານນີ້","ម្សិលមិញ","Horikalan"},
        {"menit","minutes","دقائق","मिनट","分钟","phút","นาที","ນາທີ","នាទី","minutu"},
        {"jam","hours","ساعات","घंटे","小时","giờ","ชั่วโมง","ຊົ່ວໂມງ","ម៉ោង","oras"},
        {"sesi","session","جلسة","सत्र","次","buổi","ครั้ง","ຄັ້ງ","វគ្គ","sesaun"},
        {"terendah","minimum","الحد الأدنى","न्यूनतम","最低","tối thiểu","ขั้นต่ำ","ຂັ້ນຕ່ຳ","អប្បបរមា","mínimu"},
        {"maksimal","maximum","الحد الأقصى","अधिकतम","最高","tối đa","สูงสุด","ສູງສຸດ","អតិបរមា","máksimu"},
        {"Pemberi Jasa terdekat","Nearest Service Provider","أقرب مقدم خدمة","निकटतम सेवा प्रदाता","最近的服务提供者","Người cung cấp dịch vụ gần nhất","ผู้ให้บริการที่ใกล้ที่สุด","ຜູ້ໃຫ້ບໍລິການໃກ້ທີ່ສຸດ","អ្នកផ្តល់សេវាជិតបំផុត","Ema ne'ebé fó servisu besik liu"},
        {"belum ada","none yet","لا يوجد بعد","अभी कोई नहीं","暂无","chưa có","ยังไม่มี","ຍັງບໍ່ມີ","មិនទាន់មាន","seidauk iha"},
        {"sedang berjalan","in progress","جارٍ","चल रहा है","进行中","đang diễn ra","กำลังดำเนินการ","ກຳລັງດຳເນີນ","កំពុងដំណើរការ","la'o hela"},
        {"Aplikasi aktif","App active","التطبيق نشط","ऐप सक्रिय","应用运行中","Ứng dụng đang hoạt động","แอปทำงานอยู่","ແອັບກຳລັງເຮັດວຽກ","កម្មវិធីកំពុងដំណើរការ","Aplikasaun ativu"},
        {"sedang berjalan di latar belakang","is running in the background","يعمل في الخلفية","पृष्ठभूमि में चल रहा है","正在后台运行","đang chạy nền","กำลังทำงานเบื้องหลัง","ກຳລັງເຮັດວຽກເບື້ອງຫຼັງ","កំពុងដំណើរការនៅផ្ទៃខាងក្រោយ","la'o hela iha fundu"},
        {"Pesanan Masuk","Incoming Order","طلب وارد","आने वाला ऑर्डर","新订单","Đơn hàng mới","คำสั่งซื้อใหม่","ຄຳສັ່ງໃໝ່","ការបញ្ជាទិញថ្មី","Enkomenda Foun"},
        {"Pengguna","User","مستخدم","उपयोगकर्ता","用户","Người dùng","ผู้ใช้","ຜູ້ໃຊ້","អ្នកប្រើប្រាស់","Utilizadór"},
        {"Komunitas","Community","مجتمع","समुदाय","社区","Cộng đồng","ชุมชน","ຊຸມຊົນ","សហគមន៍","Komunidade"},
        {"saling membantu antar teman","friends helping each other","الأصدقاء يساعدون بعضهم","मित्र एक-दूसरे की मदद करते हैं","朋友互帮互助","bạn bè giúp đỡ lẫn nhau","เพื่อนช่วยเหลือกัน","ໝູ່ຊ່ວຍເຫຼືອກັນ","មិត្តជួយគ្នាទៅវិញទៅមក","belun sira ajuda malu"},
        {"Masuk ke","Sign in to","تسجيل الدخول إلى","साइन इन करें","登录","Đăng nhập vào","เข้าสู่ระบบ","ເຂົ້າສູ່ລະບົບ","ចូលទៅ","Tama ba"},
        {"Lanjut ke","Continue to","متابعة إلى","जारी रखें","继续前往","Tiếp tục đến","ดำเนินการต่อไป","ດຳເນີນການຕໍ່ໄປ","បន្តទៅ","Kontinua ba"},
        {"Kirim ulang pendaftaran","Resend registration","إعادة إرسال التسجيل","पंजीकरण पुनः भेजें","重新发送注册","Gửi lại đăng ký","ส่งการลงทะเบียนอีกครั้ง","ສົ່ງການລົງທະບຽນອີກຄັ້ງ","ផ្ញើការចុះឈ្មោះម្តងទៀត","Haruka rejistu fali"},
        {"Driver Saya","My Providers","مقدمو الخدمة لديّ","मेरे प्रदाता","我的服务提供者","Người cung cấp của tôi","ผู้ให้บริการของฉัน","ຜູ້ໃຫ້ບໍລິການຂອງຂ້ອຍ","អ្នកផ្តល់សេវារបស់ខ្ញុំ","Ema ne'ebé fó servisu ba ha'u"},
        {"Undang Pemberi Jasa","Invite Service Provider","دعوة مقدم خدمة","सेवा प्रदाता को आमंत्रित करें","邀请服务提供者","Mời Người cung cấp dịch vụ","เชิญผู้ให้บริการ","ເຊີນຜູ້ໃຫ້ບໍລິການ","អញ្ជើញអ្នកផ្តល់សេវា","Konvida ema ne'ebé fó servisu"},
        {"hanya cair/terpakai saat ada order selesai","only becomes usable when an order is completed","يصبح قابلاً للاستخدام فقط عند اكتمال طلب","केवल ऑर्डर पूर्ण होने पर उपयोग योग्य होता है","仅在订单完成时可用","chỉ dùng được khi có đơn hàng hoàn thành","ใช้ได้เมื่อมีคำสั่งซื้อเสร็จสิ้นเท่านั้น","ໃຊ້ໄດ້ເມື່ອມີຄຳສັ່ງສຳເລັດເທົ່ານັ້ນ","ប្រើបានតែពេលមានការបញ្ជាទិញបានបញ្ចប់","bele uza de'it bainhira enkomenda hotu"},
        {"masuk saldo Point Help Me","enters Point Help Me balance","يدخل رصيد Point Help Me","Point Help Me शेष में जाता है","进入 Point Help Me 余额","vào số dư Point Help Me","เข้าสู่ยอด Point Help Me","ເຂົ້າຍອດ Point Help Me","ចូលសមតុល្យ Point Help Me","tama ba saldu Point Help Me"},
        {"bisa dikirim sebagai USDC resmi jaringan Stellar","cannot be withdrawn/converted back","لا يمكن سحبه/تحويله مرة أخرى","निकाला/वापस परिवर्तित नहीं किया जा सकता","无法提现/兑换回","có thể gửi dưới dạng USDC chính thức trên mạng Stellar","ส่งเป็น USDC อย่างเป็นทางการบนเครือข่าย Stellar ได้","ສົ່ງເປັນ USDC ຢ່າງເປັນທາງການໃນເຄືອຂ່າຍ Stellar ໄດ້","អាចផ្ញើជា USDC ផ្លូវការលើបណ្តាញ Stellar","bele haruka hanesan USDC ofisiál iha rede Stellar"},
        {"otomatis dikonversi jadi Point Help Me","automatically converted to Point Help Me","يُحوَّل تلقائيًا إلى Point Help Me","स्वचालित रूप से Point Help Me में परिवर्तित","自动转换为 Point Help Me","tự động chuyển thành Point Help Me","แปลงเป็น Point Help Me อัตโนมัติ","ແປງເປັນ Point Help Me ອັດຕະໂນມັດ","បំប្លែងទៅ Point Help Me ដោយស្វ័យប្រវត្តិ","konverte automatikamente ba Point Help Me"},
        {"minimal diterima 99% dari perkiraan","minimum received 99% of estimate","الحد الأدنى المستلم 99٪ من التقدير","अनुमान का न्यूनतम 99% प्राप्त","最低收到预估的 99%","nhận tối thiểu 99% ước tính","ได้รับขั้นต่ำ 99% ของประมาณการ","ໄດ້ຮັບຢ່າງໜ້ອຍ 99% ຂອງການປະມານ","ទទួលបានយ៉ាងហោចណាស់ 99% នៃការប៉ាន់ស្មាន","simu pelumenus 99% husi estimativa"},
        {"Saldo tampil Rupiah TETAP","Balance shows FIXED Rupiah","الرصيد يظهر بالروبية الثابتة","शेष स्थिर रुपया में दिखता है","余额显示固定印尼盾","Số dư hiển thị Rupiah CỐ ĐỊNH","ยอดแสดงเป็นรูเปียห์คงที่","ຍອດສະແດງເປັນຣູເປຍຄົງທີ່","សមតុល្យបង្ហាញជារូពីថេរ","Saldu hatudu Rupiah FIXU"},
        {"sesuai nilai saat top up/terima","at the value when topped up/received","حسب القيمة عند الشحن/الاستلام","टॉप अप/प्राप्ति के समय के मूल्य पर","按充值/收到时的价值","theo giá trị lúc nạp/nhận","ตามมูลค่าตอนเติม/รับ","ຕາມມູນຄ່າຕອນເຕີມ/ຮັບ","តាមតម្លៃពេលបញ្ចូល/ទទួល","tuir valór bainhira hatama/simu"},
        {"walau harga pasar berubah","even if market price changes","حتى لو تغير سعر السوق","भले ही बाज़ार मूल्य बदले","即使市场价格变化","dù giá thị trường thay đổi","แม้ราคาตลาดจะเปลี่ยน","ເຖິງວ່າລາຄາຕະຫຼາດຈະປ່ຽນ","ទោះតម្លៃទីផ្សារផ្លាស់ប្តូរ","maski presu merkadu muda"},
        {"Top Up bisa XLM atau USDC resmi lewat jaringan Stellar saja","Top Up with XLM or official USDC via Stellar network only","الشحن بـ XLM أو USDC الرسمي عبر شبكة Stellar فقط","केवल Stellar नेटवर्क से XLM या आधिकारिक USDC टॉप अप","仅通过 Stellar 网络充值 XLM 或官方 USDC","Chỉ nạp XLM hoặc USDC chính thức qua mạng Stellar","เติม XLM หรือ USDC อย่างเป็นทางการผ่านเครือข่าย Stellar เท่านั้น","ເຕີມ XLM ຫຼື USDC ຢ່າງເປັນທາງການຜ່ານເຄືອຂ່າຍ Stellar ເທົ່ານັ້ນ","បញ្ចូល XLM ឬ USDC ផ្លូវការតាមបណ្តាញ Stellar តែប៉ុណ្ណោះ","Hatama XLM ka USDC ofisiál liu husi rede Stellar de'it"},
        {"Tanda Jasa selalu dibayar tunai langsung ke Pemberi Jasa","Service Fee is always paid in cash directly to the Service Provider","أجرة الخدمة تُدفع دائمًا نقدًا مباشرة إلى مقدم الخدمة","सेवा शुल्क हमेशा सीधे सेवा प्रदाता को नकद दिया जाता है","服务费始终以现金直接付给服务提供者","Phí dịch vụ luôn trả tiền mặt trực tiếp cho Người cung cấp dịch vụ","ค่าบริการจ่ายเป็นเงินสดโดยตรงให้ผู้ให้บริการเสมอ","ຄ່າບໍລິການຈ່າຍເປັນເງິນສົດໂດຍກົງໃຫ້ຜູ້ໃຫ້ບໍລິການສະເໝີ","ថ្លៃសេវាត្រូវបង់ជាសាច់ប្រាក់ផ្ទាល់ទៅអ្នកផ្តល់សេវាជានិច្ច","Selu ba servisu sempre selu kontante diretamente ba ema ne'ebé fó servisu"},
        {"tanpa saldo Point Help Me, dan tanpa PIN tetap bisa order","without Point Help Me balance and without PIN you can still order","بدون رصيد Point Help Me وبدون رقم سري يمكنك الطلب","Point Help Me शेष और PIN के बिना भी ऑर्डर कर सकते हैं","没有 Point Help Me 余额和 PIN 也可以下单","không có số dư Point Help Me và không có PIN vẫn đặt được","ไม่มี Point Help Me และไม่มี PIN ก็สั่งได้","ບໍ່ມີ Point Help Me ແລະ ບໍ່ມີ PIN ກໍສັ່ງໄດ້","គ្មាន Point Help Me និងគ្មាន PIN ក៏កុម្ម៉ង់បាន","laiha saldu Point Help Me no laiha PIN mós bele enkomenda"},
        {"Pusat Bantuan: menu Pusat Bantuan di Profil untuk mengirim pesan ke pengundang/pendaftar Pemberi Jasa, bukan Admin. Pelanggaran ditangani pengundang/pendaftar tersebut.","Help Center: use the Help Center menu in Profile to message the Service Provider's inviter/registrar, not Admin. Violations are handled by that inviter/registrar.","مركز المساعدة: استخدم قائمة مركز المساعدة في الملف الشخصي لمراسلة داعي/مسجِّل مقدم الخدمة، وليس المشرف. المخالفات يعالجها ذلك الداعي/المسجِّل.","सहायता केंद्र: सेवा प्रदाता के आमंत्रक/पंजीयक को संदेश भेजने के लिए प्रोफ़ाइल में सहायता केंद्र मेनू का उपयोग करें, Admin को नहीं। उल्लंघन उसी आमंत्रक/पंजीयक द्वारा संभाले जाते हैं।","帮助中心：在个人资料中使用帮助中心菜单联系服务提供者的邀请人/注册人，而不是管理员。违规由该邀请人/注册人处理。","Trung tâm trợ giúp: dùng menu Trung tâm trợ giúp trong Hồ sơ để nhắn cho người mời/người đăng ký của Người cung cấp dịch vụ, không phải Admin. Vi phạm do người mời/người đăng ký đó xử lý.","ศูนย์ช่วยเหลือ: ใช้เมนูศูนย์ช่วยเหลือในโปรไฟล์เพื่อส่งข้อความถึงผู้เชิญ/ผู้ลงทะเบียนของผู้ให้บริการ ไม่ใช่ Admin การละเมิดจัดการโดยผู้เชิญ/ผู้ลงทะเบียนนั้น","ສູນຊ່ວຍເຫຼືອ: ໃຊ້ເມນູສູນຊ່ວຍເຫຼືອໃນໂປຣໄຟລ໌ເພື່ອສົ່ງຂໍ້ຄວາມຫາຜູ້ເຊີນ/ຜູ້ລົງທະບຽນຂອງຜູ້ໃຫ້ບໍລິການ, ບໍ່ແມ່ນ Admin. ການລະເມີດຈັດການໂດຍຜູ້ເຊີນ/ຜູ້ລົງທະບຽນນັ້ນ","មជ្ឈមណ្ឌលជំនួយ៖ ប្រើម៉ឺនុយមជ្ឈមណ្ឌលជំនួយក្នុងប្រវត្តិរូបដើម្បីផ្ញើសារទៅអ្នកអញ្ជើញ/អ្នកចុះឈ្មោះរបស់អ្នកផ្តល់សេវា មិនមែន Admin ទេ។ ការបំពានដោះស្រាយដោយអ្នកអញ្ជើញ/អ្នកចុះឈ្មោះនោះ។","Sentru Ajuda: uza menu Sentru Ajuda iha Perfil hodi haruka mensajen ba ema ne'ebé konvida/rejista ema ne'ebé fó servisu, la'ós Admin. Violasaun ema ne'ebé konvida/rejista ne'e mak trata."},
    };



    /**
     * Returns the stored code, which is always a member of LANGS because setLang filters what it
     * stores.
     */
    public static String lang(){ return lang; }
    /**
     * Any code that is not an exact LANGS entry, including null, becomes "id". For example,
     * setLang("TH") and setLang(" th") both store "id", because valid neither changes case nor
     * trims whitespace.
     */
    public static void setLang(String code){ lang = valid(code) ? code : "id"; }
    /**
     * Linear scan over LANGS. It calls s.equals(code) on the known entry rather than on the
     * argument, so a null code simply returns false. Matching is exact: "vi" passes, while "VI"
     * and "vi " fail.
     */
    public static boolean valid(String code){
        for(String s: LANGS) if(s.equals(code)) return true;
        return false;
    }
    /**
     * Chooses which language to apply from the account's setting and a locally saved code, then
     * returns one of the LANGS codes. The account setting comes first. A non-blank but unknown
     * account value forces "id" instead of falling back to the saved value. Only a null or blank
     * account value lets the saved code decide.
     */
    public static String resolveLang(String accountLang, String saved){
        // A recognised account language always overrides the saved one. For example, ("vi", "th")
        // gives "vi".
        if(valid(accountLang)) return accountLang;
        // The account holds some value that is not supported, such as ("fr", "th"), so the result
        // is "id" even though "th" would be valid. A padded value like " vi " also lands here,
        // because valid does not trim it but the blank check does.
        if(accountLang != null && !accountLang.trim().isEmpty()) return "id";
        // The account has no usable value, meaning null, empty or whitespace only. For example,
        // (null, "tet") gives "tet", while ("", "xx") and (null, null) give "id".
        return valid(saved) ? saved : "id";
    }
    /**
     * Returns the position of a code in LANGS, which is the index into NAMES. This is not the
     * column in T: "vi" is at position 2 here, but idx reads column 5 for it. An unknown code,
     * including null, falls back to 0, the first entry.
     */
    public static int indexOf(String code){
        // Compares LANGS[i].equals(code) so that a null argument never throws and just leads to
        // the fallback.
        for(int i=0;i<LANGS.length;i++) if(LANGS[i].equals(code)) return i;
        return 0;
    }
    /**
     * Since lang always holds a LANGS entry, indexOf finds its real position and the matching
     * NAMES entry is returned. For example, with lang "tet" the position is 3, giving NAMES[3].
     */
    public static String currentName(){ return NAMES[indexOf(lang)]; }
    /**
     * Returns false for every language, so callers that use it for layout direction always lay out
     * left to right.
     */
    public static boolean rtl(){ return false; }
    /**
     * Maps a country code to one of the LANGS codes. Only three codes are recognised, and anything
     * else, including null, empty or unrelated codes, returns "id".
     */
    public static String langForCountry(String country){
        // A null country is handled before trim is called, so it cannot throw here.
        if(country == null) return "id";
        // Normalises the input before comparing. Locale.US keeps the uppercase mapping independent
        // of the device's default locale, where some locales change how letters such as "i" are
        // uppercased. For example, " vn " becomes "VN", which maps to "vi".
        String cc = country.trim().toUpperCase(Locale.US);
        // Each comparison is against an uppercase literal, which is why the input was uppercased
        // above. The first match returns at once.
        if(cc.equals("TH")) return "th";
        if(cc.equals("VN")) return "vi";
        if(cc.equals("TL")) return "tet";
        return "id";
    }

    // kolom tabel untuk bahasa aktif (kolom 0 = id)
    private static int idx(){
        // Converts the active code to its column in T with a chained conditional: "vi" gives 5,
        // "th" gives 6 and "tet" gives 9. Every other value, which in practice means "id", gives
        // 0, the key column itself. These column numbers are separate from the positions that
        // indexOf returns.
        return "vi".equals(lang) ? 5 : "th".equals(lang) ? 6 : "tet".equals(lang) ? 9 : 0;
    }

    /**
     * Translates one piece of Indonesian text into the active language. The whole string is first
     * looked up as a key. If no key matches, every known phrase found inside the text as a whole
     * word is replaced with its translation, longest phrases first. Text that matches nothing comes
     * back unchanged. Text that matches only in part comes back mixed, with the untranslated parts
     * still in Indonesian.
     */
    public static String tr(String s){
        // Null, empty input and the "id" language all return the input as given, so none of the
        // steps below run for them. The null check comes before isEmpty, which avoids calling a
        // method on null.
        if(s == null || "id".equals(lang) || s.isEmpty()) return s;
        // Reads the column once, so all lookups in this call use the same language even if they
        // run many times.
        int i = idx();
        // Exact pass: a whole-string match returns that row's cell at once and skips the phrase
        // pass. For example, with lang "vi", "Simpan" returns column 5 of its row, "Lưu".
        for(String[] row: T)
            if(row[0].equals(s)) return row[i];
        // Copies only the outer array, so the sort below reorders the copy without changing the
        // order of T. The row arrays themselves are shared, not copied. The copy and the sort are
        // redone on every call that reaches this point.
        String[][] sorted = T.clone();
        // Sorts keys from longest to shortest. A longer phrase is then replaced before any shorter
        // key inside it can break it up. For example, "Pemberi Jasa terdekat" (21 characters) is
        // handled before "Pemberi Jasa" (12), so the phrase is translated as a whole. Arrays.sort
        // on objects is stable, so keys of equal length keep their table order. Subtracting the
        // lengths cannot overflow, because lengths are non-negative.
        Arrays.sort(sorted, (a,b) -> b[0].length()-a[0].length());
        // Each key found is first swapped for a marker holding its position in sorted, and the
        // markers become translations only after the loop, so a later, shorter key is never
        // searched for in text that was already translated.
        for(int k = 0; k < sorted.length; k++){
            String[] row = sorted[k];
            // Keys of fewer than four characters, such as "Ya", "PIN" and "jam", are never
            // replaced inside longer text. These short keys can still be translated when they are
            // the whole input, through the exact pass.
            if(row[0].length() < 4) continue;
            // Every occurrence of the key as a whole word is replaced, never a part of a longer
            // word such as "Pesan" inside "Pesanannya". For example, with lang "vi", "Saldo: 5"
            // has no exact row, so the "Saldo" key is replaced by "Số dư", giving "Số dư: 5".
            if(s.contains(row[0]))
                s = s.replaceAll("(?<![\\p{L}\\p{N}])" + Pattern.quote(row[0]) + "(?![\\p{L}\\p{N}])", "\uE000" + k + "\uE001");
        }
        for(int k = 0; k < sorted.length; k++) s = s.replace("\uE000" + k + "\uE001", sorted[k][i]);
        // Returns the text after all replacements. Phrases that no key covers stay in Indonesian.
        // If nothing matched, the result equals the original input.
        return s;
    }
}
