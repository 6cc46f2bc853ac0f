{
  "vip_title": "vip_title.png",
  "retention3_bg": "retention3_bg.png"
}
