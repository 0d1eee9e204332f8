package cn.norvavio.moffice.service.presentation;

public class Presentation {
}
